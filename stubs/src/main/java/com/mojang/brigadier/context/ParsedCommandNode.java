// Stand-in for Brigadier's ParsedCommandNode: a node matched while parsing, with its input span.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

public record ParsedCommandNode<S>(CommandNode<S> node, int start, int end) {
    public CommandNode<S> getNode() {
        return node;
    }
}

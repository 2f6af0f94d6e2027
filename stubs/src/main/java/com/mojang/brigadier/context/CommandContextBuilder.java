// Stand-in for Brigadier's CommandContextBuilder: the context collected while a line is parsed.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandContextBuilder<S> {
    private final Map<String, ParsedArgument<S, ?>> arguments = new LinkedHashMap<>();
    private final List<ParsedCommandNode<S>> nodes = new ArrayList<>();
    private final CommandNode<S> rootNode;
    private final S source;
    private Command<S> command;
    private int start;
    private int end;

    public CommandContextBuilder(S source, CommandNode<S> rootNode, int start) {
        this.source = source;
        this.rootNode = rootNode;
        this.start = start;
        this.end = start;
    }

    public S getSource() {
        return source;
    }

    public CommandNode<S> getRootNode() {
        return rootNode;
    }

    public CommandContextBuilder<S> withArgument(String name, ParsedArgument<S, ?> argument) {
        arguments.put(name, argument);
        return this;
    }

    public Map<String, ParsedArgument<S, ?>> getArguments() {
        return arguments;
    }

    public CommandContextBuilder<S> withCommand(Command<S> command) {
        this.command = command;
        return this;
    }

    public Command<S> getCommand() {
        return command;
    }

    /**
     * Brigadier's builder also takes the node's redirect modifier and fork flag here; this stub
     * records only the node and its range.
     */
    public CommandContextBuilder<S> withNode(CommandNode<S> node, int nodeStart, int nodeEnd) {
        nodes.add(new ParsedCommandNode<>(node, nodeStart, nodeEnd));
        start = Math.min(start, nodeStart);
        end = Math.max(end, nodeEnd);
        return this;
    }

    public List<ParsedCommandNode<S>> getNodes() {
        return nodes;
    }

    /**
     * Brigadier checks whether the parsed text range is empty; this stub instead checks whether
     * any node was recorded.
     */
    public boolean isRangeEmpty() {
        return nodes.isEmpty();
    }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source, rootNode, start);
        copy.end = end;
        copy.command = command;
        copy.arguments.putAll(arguments);
        copy.nodes.addAll(nodes);
        return copy;
    }

    public CommandContext<S> build(String input) {
        return new CommandContext<>(source, input, new LinkedHashMap<>(arguments), command, rootNode,
                new ArrayList<>(nodes), start, end);
    }
}

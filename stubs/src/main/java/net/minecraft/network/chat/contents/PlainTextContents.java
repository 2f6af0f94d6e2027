// Stand-in for Minecraft's PlainTextContents: literal text.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

/**
 * Minecraft's is an interface with a LiteralContents record.
 */
public record PlainTextContents(String text) implements ComponentContents {
    public static final PlainTextContents EMPTY = new PlainTextContents("");

    public static PlainTextContents create(String text) {
        return text.isEmpty() ? EMPTY : new PlainTextContents(text);
    }

    @Override
    public void appendString(StringBuilder out) {
        out.append(text);
    }

    @Override
    public String toString() {
        return "literal{" + text + "}";
    }
}

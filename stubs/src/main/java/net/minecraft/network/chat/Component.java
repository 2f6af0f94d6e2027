// Stand-in for Minecraft's Component: chat text (contents + style + siblings); getString() resolves translations.
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component {
    ComponentContents getContents();

    Style getStyle();

    List<Component> getSiblings();

    default String getString() {
        StringBuilder out = new StringBuilder();
        appendTo(out);
        return out.toString();
    }

    default void appendTo(StringBuilder out) {
        getContents().appendString(out);
        for (Component sibling : getSiblings()) {
            sibling.appendTo(out);
        }
    }

    default MutableComponent plainCopy() {
        return MutableComponent.create(getContents());
    }

    /**
     * Each sibling is deep-copied here through its own copy(), unlike Minecraft, whose copy() puts
     * the same sibling objects into a new list.
     */
    default MutableComponent copy() {
        MutableComponent copy = MutableComponent.create(getContents()).setStyle(getStyle());
        for (Component sibling : getSiblings()) {
            copy.append(sibling.copy());
        }
        return copy;
    }

    static MutableComponent empty() {
        return MutableComponent.create(PlainTextContents.EMPTY);
    }

    static MutableComponent literal(String text) {
        return MutableComponent.create(PlainTextContents.create(text));
    }

    static Component nullToEmpty(String text) {
        return text != null ? literal(text) : empty();
    }

    static MutableComponent translatable(String key) {
        return MutableComponent.create(new TranslatableContents(key, null, new Object[0]));
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, null, args));
    }

    static MutableComponent translatableWithFallback(String key, String fallback) {
        return MutableComponent.create(new TranslatableContents(key, fallback, new Object[0]));
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, fallback, args));
    }
}

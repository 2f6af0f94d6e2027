// Stand-in for Minecraft's ComponentUtils: helpers that build components from components.
package net.minecraft.network.chat;

import java.util.Collection;
import java.util.function.Function;

public final class ComponentUtils {
    private ComponentUtils() {
    }

    public static MutableComponent wrapInSquareBrackets(Component inner) {
        return Component.translatable("chat.square_brackets", inner);
    }

    public static <T> MutableComponent formatList(Collection<? extends T> elements, Function<T, Component> toComponent) {
        MutableComponent out = Component.empty();
        boolean first = true;
        for (T element : elements) {
            if (!first) {
                // Plain ", " here; vanilla's default separator is styled gray.
                out.append(", ");
            }
            out.append(toComponent.apply(element));
            first = false;
        }
        return out;
    }
}

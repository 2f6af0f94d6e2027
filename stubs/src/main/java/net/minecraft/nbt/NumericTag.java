// Stand-in for Minecraft's NumericTag: a numeric NBT value.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number box();

    /**
     * Truncates toward zero through Number, so a DoubleTag or FloatTag of -1.5 gives -1; Minecraft
     * floors these values, giving -2.
     */
    default int intValue() {
        return box().intValue();
    }

    default long longValue() {
        return box().longValue();
    }

    default double doubleValue() {
        return box().doubleValue();
    }

    default float floatValue() {
        return box().floatValue();
    }

    default byte byteValue() {
        return box().byteValue();
    }

    default short shortValue() {
        return box().shortValue();
    }
}

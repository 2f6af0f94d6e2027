// Stand-in for Minecraft's StringRepresentable: values with a serialized name; EnumCodec finds enum constants by it.
package net.minecraft.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) {
        return new EnumCodec<>(values.get());
    }

    /**
     * Only looks names up, while Minecraft's EnumCodec is also a Codec that encodes and decodes
     * values.
     */
    final class EnumCodec<E extends Enum<E> & StringRepresentable> {
        private final Map<String, E> byName = new LinkedHashMap<>();

        EnumCodec(E[] values) {
            for (E value : values) {
                byName.put(value.getSerializedName(), value);
            }
        }

        public E byName(String name) {
            return byName.get(name);
        }

        public E byName(String name, E fallback) {
            return byName.getOrDefault(name, fallback);
        }
    }
}

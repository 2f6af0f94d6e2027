// Stand-in for DataFixerUpper's Codec: only a typed handle here (nothing is saved); unit codecs hold one value.
package com.mojang.serialization;

import java.util.function.Supplier;

public interface Codec<A> {
    static <A> Codec<A> unit(A value) {
        return unit(() -> value);
    }

    static <A> Codec<A> unit(Supplier<A> value) {
        return new Codec<>() {
        };
    }
}

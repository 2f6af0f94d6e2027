// Stand-in for DataFixerUpper's MapCodec: only a typed handle here (nothing is saved).
package com.mojang.serialization;

import java.util.function.Supplier;

public interface MapCodec<A> {
    static <A> MapCodec<A> unit(A value) {
        return unit(() -> value);
    }

    static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
        };
    }

    default Codec<A> codec() {
        return new Codec<>() {
        };
    }
}

// Stand-in for Minecraft's EntityTypeTest: a typed filter that casts entities of a class or type.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
    static <B, T extends B> EntityTypeTest<B, T> forClass(Class<T> cls) {
        return new EntityTypeTest<>() {
            @Override
            public T tryCast(B entity) {
                return cls.isInstance(entity) ? cls.cast(entity) : null;
            }

            @Override
            public Class<? extends B> getBaseClass() {
                return cls;
            }
        };
    }

    static <B, T extends B> EntityTypeTest<B, T> forExactClass(Class<T> cls) {
        return new EntityTypeTest<>() {
            @Override
            public T tryCast(B entity) {
                return entity != null && entity.getClass() == cls ? cls.cast(entity) : null;
            }

            @Override
            public Class<? extends B> getBaseClass() {
                return cls;
            }
        };
    }

    T tryCast(B entity);

    Class<? extends B> getBaseClass();
}

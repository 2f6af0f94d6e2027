// Stand-in for Minecraft's DataComponentType: a typed key for data stored on an item stack.
package net.minecraft.core.component;

import net.minecraft.core.registries.BuiltInRegistries;

public interface DataComponentType<T> {
    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    default boolean isTransient() {
        return false;
    }

    final class Builder<T> {
        private boolean dontPersist;

        public Builder<T> dontPersist() {
            this.dontPersist = true;
            return this;
        }

        public DataComponentType<T> build() {
            boolean transientType = dontPersist;
            return new DataComponentType<>() {
                @Override
                public boolean isTransient() {
                    return transientType;
                }

                @Override
                public String toString() {
                    var id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
                    // An unregistered type prints as "DataComponentType" here, where Minecraft
                    // prints "[unregistered]".
                    return id == null ? "DataComponentType" : id.toString();
                }
            };
        }
    }
}

// Stand-in for Minecraft's EnvironmentAttribute: a named per-dimension environment value with a default.
package net.minecraft.world.attribute;

public final class EnvironmentAttribute<T> {
    private final String name;
    private final T defaultValue;

    public EnvironmentAttribute(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public T defaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return name;
    }
}

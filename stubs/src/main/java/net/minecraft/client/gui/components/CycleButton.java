// Stand-in for Minecraft's CycleButton: pressing it moves to the next value and calls its value-change callback.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractButton {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueText;
    private final OnValueChange<T> onValueChange;
    private int index;

    private CycleButton(int x, int y, int width, int height, Component name, List<T> values, int index,
            Function<T, Component> valueText, OnValueChange<T> onValueChange) {
        super(x, y, width, height, Component.literal(""));
        this.name = name;
        this.values = values;
        this.index = index;
        this.valueText = valueText;
        this.onValueChange = onValueChange;
        updateMessage();
    }

    public static Builder<Boolean> onOffBuilder(boolean initialValue) {
        return new Builder<>(List.of(Boolean.TRUE, Boolean.FALSE), initialValue,
                value -> Component.literal(value ? "ON" : "OFF"));
    }

    @Override
    public void onPress() {
        if (!isActive()) {
            return;
        }
        // The button always steps forward, wrapping from the last value to the first, whereas
        // Minecraft steps backward when Shift is held.
        this.index = (this.index + 1) % this.values.size();
        updateMessage();
        this.onValueChange.onValueChange(this, getValue());
    }

    public T getValue() {
        return this.values.get(this.index);
    }

    /** Sets the value without calling the callback, as vanilla does. */
    public void setValue(T value) {
        int found = this.values.indexOf(value);
        if (found >= 0) {
            this.index = found;
            updateMessage();
        }
    }

    private void updateMessage() {
        setMessage(Component.literal("").append(this.name).append(": ").append(this.valueText.apply(getValue())));
    }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final List<T> values;
        private final T initialValue;
        private final Function<T, Component> valueText;

        Builder(List<T> values, T initialValue, Function<T, Component> valueText) {
            this.values = values;
            this.initialValue = initialValue;
            this.valueText = valueText;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            int index = Math.max(0, this.values.indexOf(this.initialValue));
            return new CycleButton<>(x, y, width, height, name, this.values, index, this.valueText, onValueChange);
        }
    }
}

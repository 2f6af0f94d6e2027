// Stand-in for Minecraft's AttributeInstance: an entity's base value of one attribute plus additive modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private double baseValue;
    private final Map<Identifier, Double> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Holder<Attribute> attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.value().getDefaultValue();
    }

    public Holder<Attribute> getAttribute() {
        return attribute;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double value) {
        this.baseValue = value;
    }

    public void addOrReplaceModifier(Identifier id, double amount) {
        modifiers.put(id, amount);
    }

    public boolean removeModifier(Identifier id) {
        return modifiers.remove(id) != null;
    }

    public boolean hasModifier(Identifier id) {
        return modifiers.containsKey(id);
    }

    public double getValue() {
        double value = baseValue;
        // Every modifier here is simply added to the base value, while Minecraft also applies
        // multiplying modifier operations.
        for (double amount : modifiers.values()) {
            value += amount;
        }
        return attribute.value().sanitizeValue(value);
    }
}

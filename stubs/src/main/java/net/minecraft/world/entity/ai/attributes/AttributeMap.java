// Stand-in for Minecraft's AttributeMap: an entity's attribute instances, made on first use.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new HashMap<>();

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        // Creates a missing instance on demand in this stub; Minecraft's AttributeMap gives null
        // for an attribute the entity does not support.
        return instances.computeIfAbsent(attribute.value(), a -> new AttributeInstance(attribute));
    }

    public boolean hasAttribute(Holder<Attribute> attribute) {
        return true;
    }

    public double getValue(Holder<Attribute> attribute) {
        return getInstance(attribute).getValue();
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        return getInstance(attribute).getBaseValue();
    }
}

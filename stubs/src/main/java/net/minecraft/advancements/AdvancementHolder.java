// Stand-in for Minecraft's AdvancementHolder: an advancement with its id.
package net.minecraft.advancements;

import net.minecraft.resources.Identifier;

/**
 * Equality here also compares the value; Minecraft's compares ids only.
 */
public record AdvancementHolder(Identifier id, Advancement value) {
    @Override
    public String toString() {
        return id.toString();
    }
}

// Stand-in for Minecraft's Advancement: parent, display, named criteria and the requirements over them.
package net.minecraft.advancements;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public record Advancement(Optional<Identifier> parent, Optional<DisplayInfo> display,
        Map<String, Criterion<?>> criteria, AdvancementRequirements requirements) {
}

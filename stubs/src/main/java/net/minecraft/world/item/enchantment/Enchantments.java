// Stand-in for Minecraft's Enchantments: keys of the vanilla enchantments, with their values for the registry.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    private static final Map<ResourceKey<Enchantment>, Integer> VANILLA = new LinkedHashMap<>();
    public static final ResourceKey<Enchantment> PROTECTION = key("protection", 4);
    public static final ResourceKey<Enchantment> FEATHER_FALLING = key("feather_falling", 4);
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking", 3);
    public static final ResourceKey<Enchantment> EFFICIENCY = key("efficiency", 5);
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness", 5);
    public static final ResourceKey<Enchantment> LOYALTY = key("loyalty", 3);
    public static final ResourceKey<Enchantment> RIPTIDE = key("riptide", 3);
    public static final ResourceKey<Enchantment> CHANNELING = key("channeling", 1);
    public static final ResourceKey<Enchantment> DENSITY = key("density", 5);
    public static final ResourceKey<Enchantment> BREACH = key("breach", 4);
    public static final ResourceKey<Enchantment> WIND_BURST = key("wind_burst", 3);

    private Enchantments() {
    }

    private static ResourceKey<Enchantment> key(String name, int maxLevel) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name));
        VANILLA.put(key, maxLevel);
        return key;
    }

    // Registers the vanilla enchantments (used by whoever fills the server's enchantment registry).
    public static void bootstrap(BiConsumer<ResourceKey<Enchantment>, Enchantment> register) {
        // Each entry gets only a description and a max level, whereas Minecraft's bootstrap also
        // defines supported items, slots, costs and effects.
        VANILLA.forEach((key, maxLevel) -> register.accept(key, new Enchantment(
                Component.translatable("enchantment.minecraft." + key.identifier().getPath()), maxLevel)));
    }
}

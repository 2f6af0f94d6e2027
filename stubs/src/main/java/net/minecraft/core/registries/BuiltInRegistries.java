// Stand-in for Minecraft's BuiltInRegistries: the code-defined registries, filled as their holder classes load.
package net.minecraft.core.registries;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.WritableRegistry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final WritableRegistry<Registry<?>> REGISTRY =
        new MappedRegistry<>((ResourceKey) ResourceKey.createRegistryKey(Registries.ROOT_REGISTRY_NAME));

    /**
     * Block, item, entity type and fluid are plain registries here, so an unknown key gives null
     * from getValue; in Minecraft these four are defaulted registries that fall back to a default
     * entry such as air.
     */
    public static final Registry<Block> BLOCK = create(Registries.BLOCK);
    public static final Registry<Item> ITEM = create(Registries.ITEM);
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<Fluid> FLUID = create(Registries.FLUID);
    public static final Registry<SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = create(Registries.PARTICLE_TYPE);
    public static final Registry<MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT);
    public static final Registry<GameRule<?>> GAME_RULE = create(Registries.GAME_RULE);
    public static final Registry<CriterionTrigger<?>> TRIGGER_TYPES = create(Registries.TRIGGER_TYPE);
    public static final Registry<StructureType<?>> STRUCTURE_TYPE = create(Registries.STRUCTURE_TYPE);
    public static final Registry<StructurePieceType> STRUCTURE_PIECE = create(Registries.STRUCTURE_PIECE);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = create(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<Attribute> ATTRIBUTE = create(Registries.ATTRIBUTE);

    // Vanilla holder classes whose static initialisers register their entries, in dependency order.
    private static final String[] VANILLA_CONTENT = {
        "net.minecraft.core.component.DataComponents",
        "net.minecraft.sounds.SoundEvents",
        "net.minecraft.core.particles.ParticleTypes",
        "net.minecraft.world.level.material.Fluids",
        "net.minecraft.world.level.block.Blocks",
        "net.minecraft.world.item.Items",
        "net.minecraft.world.level.block.entity.BlockEntityType",
        "net.minecraft.world.entity.EntityType",
        "net.minecraft.world.entity.ai.attributes.Attributes",
        "net.minecraft.world.effect.MobEffects",
        "net.minecraft.world.level.gamerules.GameRules",
        "net.minecraft.advancements.CriteriaTriggers",
        "net.minecraft.world.level.levelgen.structure.StructureType",
        "net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType",
        "net.minecraft.world.item.CreativeModeTabs",
    };
    private static boolean bootstrapped;

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> create(ResourceKey<? extends Registry<T>> key) {
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        REGISTRY.register(castKey(key), registry);
        return registry;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ResourceKey<Registry<?>> castKey(ResourceKey<?> key) {
        return ResourceKey.create((ResourceKey) REGISTRY.key(), key.identifier());
    }

    // Loads every vanilla holder class once (call before mod initialisers, as Minecraft's Bootstrap does).
    public static synchronized void bootStrap() {
        // Nothing is frozen or validated after the classes load, so every registry stays writable;
        // Minecraft's BuiltInRegistries.bootStrap freezes the built-in registries once they are
        // filled.
        if (bootstrapped) {
            return;
        }
        bootstrapped = true;
        ClassLoader loader = BuiltInRegistries.class.getClassLoader();
        for (String name : VANILLA_CONTENT) {
            try {
                Class.forName(name, true, loader);
            } catch (ClassNotFoundException ignored) {
                // that kind of content has no stand-in holder class
            }
        }
    }
}

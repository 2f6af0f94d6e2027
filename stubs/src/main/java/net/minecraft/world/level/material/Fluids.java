// Stand-in for Minecraft's Fluids: the vanilla fluids, registered as the class initialises.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.Blocks;

public final class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid(false, null));
    public static final Fluid FLOWING_WATER = register("flowing_water", new Fluid(false, () -> Blocks.WATER.defaultBlockState()));
    public static final Fluid WATER = register("water", family(new Fluid(true, () -> Blocks.WATER.defaultBlockState()), FLOWING_WATER));
    public static final Fluid FLOWING_LAVA = register("flowing_lava", new Fluid(false, () -> Blocks.LAVA.defaultBlockState()));
    public static final Fluid LAVA = register("lava", family(new Fluid(true, () -> Blocks.LAVA.defaultBlockState()), FLOWING_LAVA));

    static {
        // These tags are bound as the class loads, while in Minecraft the water and lava fluid
        // tags come from data-pack tag files.
        BuiltInRegistries.FLUID.bindTag(FluidTags.WATER, WATER, FLOWING_WATER);
        BuiltInRegistries.FLUID.bindTag(FluidTags.LAVA, LAVA, FLOWING_LAVA);
    }

    private Fluids() {
    }

    private static Fluid family(Fluid source, Fluid flowing) {
        flowing.family = source;
        return source;
    }

    private static Fluid register(String name, Fluid fluid) {
        return Registry.register(BuiltInRegistries.FLUID, Identifier.withDefaultNamespace(name), fluid);
    }
}

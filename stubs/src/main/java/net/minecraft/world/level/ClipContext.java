// Stand-in for Minecraft's ClipContext: the parameters of a block raycast.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Raycast settings: the two endpoints, the shape and fluid modes, and the entity.
 */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    public Entity entity() {
        return entity;
    }

    public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) {
        CollisionContext ctx = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
        // VISUAL and FALLDAMAGE_RESETTING get the outline shape here, unlike Minecraft.
        return block == Block.COLLIDER ? state.getCollisionShape(level, pos, ctx)
                : block == Block.OUTLINE ? state.getShape(level, pos, ctx) : state.getShape(level, pos, ctx);
    }

    public boolean isFluidHit(FluidState state) {
        return switch (fluid) {
            case NONE -> false;
            case SOURCE_ONLY -> !state.isEmpty() && state.isSource();
            // WATER matches any fluid here, while Minecraft matches only water.
            case ANY, WATER -> !state.isEmpty();
        };
    }

    public enum Block {
        COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING
    }

    public enum Fluid {
        NONE, SOURCE_ONLY, ANY, WATER
    }
}

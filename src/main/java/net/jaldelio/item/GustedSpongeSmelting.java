/*
 * Detects lit furnaces whose input slot holds gusted sponge, either at one position or anywhere
 * within a spherical radius of a point. The radius check scans every block in the surrounding cube
 * and stops at the first match.
 */
package net.jaldelio.item;

import net.jaldelio.block.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Server-side checks for active furnace smelting of {@link ModBlocks#GUSTED_SPONGE}. */
public final class GustedSpongeSmelting {
    /** Standard furnace cook time (200 ticks = 10 seconds). */
    public static final int COOKING_TIME_TICKS = 200;
    public static final double FURNACE_CHARGE_RADIUS = 6.0;

    private GustedSpongeSmelting() {
    }

    public static boolean isCookingGustedSponge(Level level, BlockPos furnacePos) {
        BlockState state = level.getBlockState(furnacePos);
        // The block type is checked first, because getValue throws for a state that lacks the LIT
        // property.
        if (!(state.getBlock() instanceof AbstractFurnaceBlock)) {
            return false;
        }
        if (!state.getValue(AbstractFurnaceBlock.LIT)) {
            return false;
        }
        BlockEntity blockEntity = level.getBlockEntity(furnacePos);
        if (blockEntity instanceof AbstractFurnaceBlockEntity furnace) {
            // Slot 0 is the furnace input slot, so this matches only sponge that is being cooked,
            // not fuel or output.
            return furnace.getItem(0).is(ModBlocks.GUSTED_SPONGE.asItem());
        }
        return false;
    }

    /** True when any lit furnace within {@code radius} of {@code position} is cooking gusted sponge. */
    public static boolean isNearCookingFurnace(Level level, Vec3 position, double radius) {
        // Rounds up so the cube fully covers the sphere. For example, a radius of 6.0 gives 13
        // cells per axis, or 2197 cells checked.
        int reach = (int) Math.ceil(radius);
        BlockPos center = BlockPos.containing(position);
        double radiusSq = radius * radius;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        for (int dx = -reach; dx <= reach; dx++) {
            for (int dy = -reach; dy <= reach; dy++) {
                for (int dz = -reach; dz <= reach; dz++) {
                    cursor.set(center.getX() + dx, center.getY() + dy, center.getZ() + dz);
                    // Distance is measured to each block's center, so corner cells of the cube
                    // beyond the radius are skipped before any block lookup.
                    if (position.distanceToSqr(Vec3.atCenterOf(cursor)) > radiusSq) {
                        continue;
                    }
                    if (isCookingGustedSponge(level, cursor)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}

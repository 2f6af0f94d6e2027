/*
 * Rain-cloud tests: whether a position has a rain cloud above with nothing solid between, and
 * whether a living entity stands on a given rain cloud cluster over a chosen column.
 */
package net.jaldelio.block;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Rain reaches a position only when no solid block lies between it and a rain cloud above. */
public final class CloudRainExposure {
    private static final int MAX_SCAN_ABOVE = 80;

    private CloudRainExposure() {
    }

    public static boolean hasRainAt(Level level, BlockPos pos) {
        if (!level.hasChunkAt(pos)) {
            return false;
        }
        // Same upward scan as for hail: up to 80 blocks, false at an unloaded chunk or a solid
        // collidable block, passing through air and every cloud block.
        for (int dy = 1; dy <= MAX_SCAN_ABOVE; dy++) {
            BlockPos check = pos.above(dy);
            if (!level.hasChunkAt(check)) {
                break;
            }
            BlockState state = level.getBlockState(check);
            if (isRainCloud(state)) {
                return true;
            }
            if (blocksCloudRain(state, level, check)) {
                return false;
            }
        }
        return false;
    }

    public static boolean isRainCloud(BlockState state) {
        return state.is(ModBlocks.CLOUD_BLOCK) && state.getValue(CloudBlock.VARIANT) == CloudVariant.RAIN;
    }

    public static boolean isStandingOnRainCloud(Level level, Entity entity) {
        BlockPos feet = entity.blockPosition();
        if (isRainCloud(level.getBlockState(feet.below()))) {
            return true;
        }
        // Also checks the feet block itself, for an entity whose block position lies inside the
        // cloud block.
        return isRainCloud(level.getBlockState(feet));
    }

    public static boolean hasOccupantOnRainCloudColumn(Level level, Set<BlockPos> cluster, BlockPos emitter) {
        int x = emitter.getX();
        int z = emitter.getZ();
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (BlockPos pos : cluster) {
            if (pos.getX() != x || pos.getZ() != z) {
                continue;
            }
            minY = Math.min(minY, pos.getY());
            maxY = Math.max(maxY, pos.getY());
        }
        // No cluster block shares the emitter's x and z, so there is no column to search.
        if (minY == Integer.MAX_VALUE) {
            return false;
        }
        // Spans the column from its lowest cluster block to two blocks above its highest, widened
        // by 0.35 on every side; a column at y 100 to 102 gives y 99.65 to 104.35.
        AABB column = new AABB(x, minY, z, x + 1.0D, maxY + 2.0D, z + 1.0D).inflate(0.35D);
        for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, column, Entity::isAlive)) {
            if (!isStandingOnRainCloud(level, living)) {
                continue;
            }
            // The entity must stand on some rain cloud and also overlap a block of this cluster,
            // so one on a neighbouring cloud does not count.
            if (intersectsCluster(living, cluster)) {
                return true;
            }
        }
        return false;
    }

    private static boolean intersectsCluster(Entity entity, Set<BlockPos> cluster) {
        AABB box = entity.getBoundingBox();
        for (BlockPos pos : cluster) {
            if (box.intersects(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1.0D, pos.getY() + 1.0D, pos.getZ() + 1.0D)) {
                return true;
            }
        }
        return false;
    }

    private static boolean blocksCloudRain(BlockState state, Level level, BlockPos pos) {
        if (state.isAir() || state.is(ModBlocks.CLOUD_BLOCK)) {
            return false;
        }
        return state.isSolidRender() && !state.getCollisionShape(level, pos).isEmpty();
    }
}

// Stand-in for Minecraft's BlockGetter: read access to blocks, fluids and block entities, plus block raycasts.
package net.minecraft.world.level;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter extends LevelHeightAccessor {
    BlockEntity getBlockEntity(BlockPos pos);

    BlockState getBlockState(BlockPos pos);

    FluidState getFluidState(BlockPos pos);

    @SuppressWarnings("unchecked")
    default <T extends BlockEntity> Optional<T> getBlockEntity(BlockPos pos, BlockEntityType<T> type) {
        BlockEntity be = getBlockEntity(pos);
        return be != null && be.getType() == type ? Optional.of((T) be) : Optional.empty();
    }

    default int getLightEmission(BlockPos pos) {
        return getBlockState(pos).getLightEmission();
    }

    default int getMaxLightLevel() {
        return 15;
    }

    // Walks the blocks along the segment (voxel traversal) and returns the first hit on a block shape.
    default BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom();
        Vec3 to = ctx.getTo();
        if (from.equals(to)) {
            return missAt(from, to);
        }
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        int endX = Mth.floor(to.x), endY = Mth.floor(to.y), endZ = Mth.floor(to.z);
        int stepX = dx > 0 ? 1 : dx < 0 ? -1 : 0, stepY = dy > 0 ? 1 : dy < 0 ? -1 : 0, stepZ = dz > 0 ? 1 : dz < 0 ? -1 : 0;
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? 1.0 - (from.x - x) : (from.x - x));
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? 1.0 - (from.y - y) : (from.y - y));
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? 1.0 - (from.z - z) : (from.z - z));
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int guard = 0;
        // The walk stops after 4096 blocks and reports a miss, whereas Minecraft's traversal has
        // no such cap.
        while (guard++ < 4096) {
            pos.set(x, y, z);
            BlockHitResult hit = clipBlock(ctx, pos.immutable(), from, to);
            if (hit != null) {
                return hit;
            }
            if (x == endX && y == endY && z == endZ) {
                break;
            }
            if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                if (tMaxX > 1.0) break;
                x += stepX;
                tMaxX += tDeltaX;
            } else if (tMaxY < tMaxZ) {
                if (tMaxY > 1.0) break;
                y += stepY;
                tMaxY += tDeltaY;
            } else {
                if (tMaxZ > 1.0) break;
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
        return missAt(from, to);
    }

    private BlockHitResult clipBlock(ClipContext ctx, BlockPos pos, Vec3 from, Vec3 to) {
        BlockState state = getBlockState(pos);
        VoxelShape shape = ctx.getBlockShape(state, this, pos);
        BlockHitResult best = null;
        double bestDist = Double.MAX_VALUE;
        if (!shape.isEmpty()) {
            for (AABB box : shape.toAabbs()) {
                AABB world = box.move(pos);
                Optional<Vec3> at = world.clip(from, to);
                if (at.isPresent()) {
                    double d = at.get().distanceToSqr(from);
                    if (d < bestDist) {
                        bestDist = d;
                        best = new BlockHitResult(at.get(), faceOf(world, at.get(), from), pos, world.contains(from));
                    }
                }
            }
        }
        FluidState fluid = getFluidState(pos);
        if (ctx.isFluidHit(fluid)) {
            // The fluid is treated as a full block, whereas Minecraft clips against the fluid's
            // own height shape.
            AABB world = new AABB(pos);
            Optional<Vec3> at = world.clip(from, to);
            if (at.isPresent() && at.get().distanceToSqr(from) < bestDist) {
                best = new BlockHitResult(at.get(), faceOf(world, at.get(), from), pos, false);
            }
        }
        return best;
    }

    private static Direction faceOf(AABB box, Vec3 at, Vec3 from) {
        double e = 1.0E-7;
        if (Math.abs(at.x - box.minX) < e) return Direction.WEST;
        if (Math.abs(at.x - box.maxX) < e) return Direction.EAST;
        if (Math.abs(at.y - box.minY) < e) return Direction.DOWN;
        if (Math.abs(at.y - box.maxY) < e) return Direction.UP;
        if (Math.abs(at.z - box.minZ) < e) return Direction.NORTH;
        if (Math.abs(at.z - box.maxZ) < e) return Direction.SOUTH;
        Vec3 d = from.subtract(at);
        return nearest(d);
    }

    private static Direction nearest(Vec3 d) {
        double ax = Math.abs(d.x), ay = Math.abs(d.y), az = Math.abs(d.z);
        if (ay >= ax && ay >= az) return d.y >= 0 ? Direction.UP : Direction.DOWN;
        if (ax >= az) return d.x >= 0 ? Direction.EAST : Direction.WEST;
        return d.z >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    private static BlockHitResult missAt(Vec3 from, Vec3 to) {
        Vec3 d = from.subtract(to);
        return BlockHitResult.miss(to, nearest(d), BlockPos.containing(to.x, to.y, to.z));
    }
}

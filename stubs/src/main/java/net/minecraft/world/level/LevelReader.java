// Stand-in for Minecraft's LevelReader: read access to a level (blocks, biomes, heights, light, collisions).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface LevelReader extends BlockGetter {
    ChunkAccess getChunk(int chunkX, int chunkZ);

    boolean hasChunk(int chunkX, int chunkZ);

    int getHeight(Heightmap.Types type, int x, int z);

    Holder<Biome> getBiome(BlockPos pos);

    boolean isClientSide();

    int getSeaLevel();

    DimensionType dimensionType();

    RegistryAccess registryAccess();

    /**
     * Always 0 here, while Minecraft's level works out sky darkening from the time of day and the
     * weather, so sky brightness never drops at night in this stub.
     */
    default int getSkyDarken() {
        return 0;
    }

    default BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    default ChunkAccess getChunk(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    default boolean hasChunkAt(BlockPos pos) {
        return hasChunkAt(pos.getX(), pos.getZ());
    }

    default boolean hasChunkAt(int x, int z) {
        return hasChunk(x >> 4, z >> 4);
    }

    default boolean hasChunksAt(BlockPos a, BlockPos b) {
        for (int cx = Math.min(a.getX(), b.getX()) >> 4; cx <= Math.max(a.getX(), b.getX()) >> 4; cx++) {
            for (int cz = Math.min(a.getZ(), b.getZ()) >> 4; cz <= Math.max(a.getZ(), b.getZ()) >> 4; cz++) {
                if (!hasChunk(cx, cz)) return false;
            }
        }
        return true;
    }

    default boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    default boolean isWaterAt(BlockPos pos) {
        return getFluidState(pos).is(net.minecraft.tags.FluidTags.WATER);
    }

    // Plain sky test: nothing that blocks motion (or holds fluid) above the position.
    default boolean canSeeSky(BlockPos pos) {
        // Minecraft compares the sky light level from its light engine with the maximum light
        // level instead, while here only the motion-blocking heightmap decides.
        return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
    }

    default boolean canSeeSkyFromBelowWater(BlockPos pos) {
        return canSeeSky(pos);
    }

    default int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) {
            // Nothing propagates here: sky light is all or nothing by canSeeSky, and block light
            // is only the emission of the block at pos, whereas Minecraft's light engine spreads
            // both from their sources and fades them with distance.
            return dimensionType().hasSkyLight() && canSeeSky(pos) ? 15 : 0;
        }
        return getBlockState(pos).getLightEmission();
    }

    default int getRawBrightness(BlockPos pos, int skyDarken) {
        return Math.max(getBrightness(LightLayer.SKY, pos) - skyDarken, getBrightness(LightLayer.BLOCK, pos));
    }

    default int getMaxLocalRawBrightness(BlockPos pos) {
        return getRawBrightness(pos, getSkyDarken());
    }

    default float getPathfindingCostFromLightLevels(BlockPos pos) {
        return getMaxLocalRawBrightness(pos) / 15.0F;
    }

    default boolean containsAnyLiquid(AABB box) {
        for (BlockPos p : BlockPos.betweenClosed(Mth.floor(box.minX), Mth.floor(box.minY), Mth.floor(box.minZ),
                Mth.ceil(box.maxX) - 1, Mth.ceil(box.maxY) - 1, Mth.ceil(box.maxZ) - 1)) {
            if (!getFluidState(p).isEmpty()) return true;
        }
        return false;
    }

    // Collision boxes (world space) of the blocks overlapping the box.
    default List<VoxelShape> getBlockCollisions(Entity entity, AABB box) {
        List<VoxelShape> out = new ArrayList<>();
        CollisionContext ctx = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
        int x0 = Mth.floor(box.minX - 1.0E-7) - 1, x1 = Mth.floor(box.maxX + 1.0E-7) + 1;
        int y0 = Math.max(getMinY(), Mth.floor(box.minY - 1.0E-7) - 1), y1 = Math.min(getMaxY(), Mth.floor(box.maxY + 1.0E-7) + 1);
        int z0 = Mth.floor(box.minZ - 1.0E-7) - 1, z1 = Mth.floor(box.maxZ + 1.0E-7) + 1;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                for (int y = y0; y <= y1; y++) {
                    p.set(x, y, z);
                    BlockState state = getBlockState(p);
                    if (state.isAir()) continue;
                    VoxelShape shape = state.getCollisionShape(this, p, ctx);
                    if (shape.isEmpty()) continue;
                    VoxelShape moved = shape.move(x, y, z);
                    for (AABB b : moved.toAabbs()) {
                        if (b.intersects(box)) {
                            out.add(moved);
                            break;
                        }
                    }
                }
            }
        }
        return out;
    }

    default boolean noCollision(AABB box) {
        return noCollision(null, box);
    }

    default boolean noCollision(Entity entity) {
        return noCollision(entity, entity.getBoundingBox());
    }

    default boolean noCollision(Entity entity, AABB box) {
        return getBlockCollisions(entity, box).isEmpty();
    }

    default boolean noBlockCollision(Entity entity, AABB box) {
        return noCollision(entity, box);
    }

    default boolean isUnobstructed(Entity entity) {
        return true;
    }

    default boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext context) {
        VoxelShape shape = state.getCollisionShape(this, pos, context);
        if (shape.isEmpty() || !(this instanceof EntityGetter getter)) return true;
        for (AABB b : shape.move(pos.getX(), pos.getY(), pos.getZ()).toAabbs()) {
            for (Entity e : getter.getEntities((Entity) null, b)) {
                if (!e.isRemoved() && e instanceof net.minecraft.world.entity.LivingEntity) return false;
            }
        }
        return true;
    }
}

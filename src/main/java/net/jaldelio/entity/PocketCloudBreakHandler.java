/*
 * Server-side hooks let a player cut single voxels out of a pocket cloud that is neither
 * materialized nor finished rising: a creative-mode main-hand left-click, or a right-click with
 * shears in either hand. Both callbacks filter the event and hand off to shearVoxel. shearVoxel
 * picks the nearest exterior voxel through resolveVoxelTarget, and breakVoxel clears it from the
 * shape data, removes a matching placed cloud block, plays particles and sound, handles drops and
 * shear wear, and then discards the cloud or resyncs its displays. The grid spans columns -4..3 on
 * each horizontal axis and layers 0..4. The ride, lift and walk helpers measure voxel tops from
 * the cloud's anchor and rise height, while the targeting helpers measure from the entity
 * position.
 */
package net.jaldelio.entity;

import java.util.Optional;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.jaldelio.block.CloudBlock;
import net.jaldelio.block.CloudBlockDrops;
import net.jaldelio.block.CloudBlockParticles;
import net.jaldelio.block.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** Right-click with shears or left-click (creative) to shear individual visual cloud voxels. */
public final class PocketCloudBreakHandler {
    private PocketCloudBreakHandler() {}

    /**
     * Hooks both player-entity callbacks; each handler returns PASS for anything that is not an
     * eligible pocket cloud, leaving other listeners and vanilla handling untouched.
     */
    public static void register() {
        AttackEntityCallback.EVENT.register(PocketCloudBreakHandler::onAttackEntity);
        UseEntityCallback.EVENT.register(PocketCloudBreakHandler::onUseEntity);
    }

    private static InteractionResult onAttackEntity(
            Player player, Level world, InteractionHand hand, Entity entity, EntityHitResult hitResult) {
        // Client calls and non-main-hand attacks pass through, so only the server mutates the
        // shape.
        if (world.isClientSide() || hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }
        // Materialized clouds and clouds that have finished rising are not handled here.
        if (!(entity instanceof PocketCloudEntity cloud) || cloud.isMaterialized() || cloud.hasFinishedRising()) {
            return InteractionResult.PASS;
        }
        if (!(world instanceof ServerLevel level) || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.PASS;
        }
        // Left-click cutting is creative-only; survival players get PASS, and damageShears is
        // false so nothing drops and no tool wears.
        if (!serverPlayer.getAbilities().instabuild) {
            return InteractionResult.PASS;
        }
        return shearVoxel(level, serverPlayer, cloud, hitResult.getLocation(), hand, false);
    }

    private static InteractionResult onUseEntity(
            Player player, Level world, InteractionHand hand, Entity entity, EntityHitResult hitResult) {
        // Unlike the attack path, either hand may trigger this, as long as that hand holds shears.
        if (world.isClientSide()) {
            return InteractionResult.PASS;
        }
        if (!(entity instanceof PocketCloudEntity cloud) || cloud.isMaterialized() || cloud.hasFinishedRising()) {
            return InteractionResult.PASS;
        }
        if (!player.getItemInHand(hand).is(Items.SHEARS)) {
            return InteractionResult.PASS;
        }
        if (!(world instanceof ServerLevel level) || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.PASS;
        }
        // damageShears true turns on drops and one point of shear wear in breakVoxel.
        return shearVoxel(level, serverPlayer, cloud, hitResult.getLocation(), hand, true);
    }

    /**
     * Returns SUCCESS whenever it is reached, even when nothing is cut (fading cloud, empty shape,
     * or no exterior voxel near the hit), so the click is consumed rather than passed on.
     */
    private static InteractionResult shearVoxel(
            ServerLevel level,
            ServerPlayer player,
            PocketCloudEntity cloud,
            Vec3 hitLocation,
            InteractionHand hand,
            boolean damageShears) {
        if (cloud.isFading() || cloud.getShapeData().isEmpty()) {
            return InteractionResult.SUCCESS;
        }

        // The hit point is snapped to the nearest exterior voxel within one cell, so a click
        // landing just outside the shape still cuts a surface voxel.
        Optional<VoxelTarget> target = resolveVoxelTarget(cloud, cloud.getShapeData(), hitLocation);
        if (target.isEmpty()) {
            return InteractionResult.SUCCESS;
        }

        breakVoxel(level, player, cloud, target.get(), hand, damageShears);
        return InteractionResult.SUCCESS;
    }

    private static void breakVoxel(
            ServerLevel level,
            ServerPlayer player,
            PocketCloudEntity cloud,
            VoxelTarget voxel,
            InteractionHand hand,
            boolean damageShears) {
        // The updated shape is stored first; the neighbour checks for the connection state and the
        // final emptiness check both read from it.
        PocketCloudShapeData updated =
                PocketCloudShape.clearVoxel(cloud.getShapeData(), voxel.gx(), voxel.gz(), voxel.layer());
        cloud.setShapeData(updated);

        // While the cloud also has real rising blocks, the placed block at this voxel's anchor
        // position is removed too, but only if it is still a cloud block, so anything else there
        // is left alone.
        BlockPos breakPos = cloud.anchorBlockPos(voxel.gx(), voxel.gz(), voxel.layer());
        if (cloud.hasRisingBlocks() && level.getBlockState(breakPos).is(ModBlocks.CLOUD_BLOCK)) {
            level.removeBlock(breakPos, false);
        }

        // Connection state of the removed voxel from its six neighbours in the updated shape, used
        // only for the particle burst and break sound; argument order is down, up, north (gz - 1),
        // south (gz + 1), west (gx - 1), east (gx + 1).
        BlockState visualState = CloudBlock.stateForConnections(
                PocketCloudShape.isOccupied(updated, voxel.gx(), voxel.gz(), voxel.layer() - 1),
                PocketCloudShape.isOccupied(updated, voxel.gx(), voxel.gz(), voxel.layer() + 1),
                PocketCloudShape.isOccupied(updated, voxel.gx(), voxel.gz() - 1, voxel.layer()),
                PocketCloudShape.isOccupied(updated, voxel.gx(), voxel.gz() + 1, voxel.layer()),
                PocketCloudShape.isOccupied(updated, voxel.gx() - 1, voxel.gz(), voxel.layer()),
                PocketCloudShape.isOccupied(updated, voxel.gx() + 1, voxel.gz(), voxel.layer()));
        CloudBlockParticles.breakBurst(level, breakPos, visualState);
        // A null player argument sends the sound to every nearby player, the breaker included.
        level.playSound(
                null,
                breakPos,
                visualState.getSoundType().getBreakSound(),
                player.getSoundSource(),
                1.0F,
                1.0F);

        // Drops and tool wear apply only on the shears path; the drop spawns at the centre of the
        // broken block position.
        if (damageShears) {
            CloudBlockDrops.dropIfAllowed(level, player, hand, Vec3.atCenterOf(breakPos));
            player.getItemInHand(hand).hurtAndBreak(1, player, hand.asEquipmentSlot());
        }

        // Cutting the last voxel discards the whole cloud entity; otherwise a non-materialized
        // cloud's displays are resynced to the new shape.
        if (updated.isEmpty()) {
            cloud.remove(Entity.RemovalReason.DISCARDED);
        } else if (!cloud.isMaterialized()) {
            PocketCloudDisplays.sync(level, cloud);
        }
    }

    /**
     * The hit is taken relative to the entity position and floored to a column and layer, then the
     * 3x3x3 neighbourhood around that cell is searched. The result is the occupied exterior voxel
     * whose centre is nearest by squared distance, and ties keep the first found. Example: local
     * hit (1.2, 2.7, -0.3) gives centre cell gx 1, gz -1, layer 2, so gx 0..2, gz -2..0 and layers
     * 1..3 are tried; voxel (1, -1, 2) scores 0.09 + 0.04 + 0.04 = 0.17. Returns empty when
     * nothing qualifies.
     */
    static Optional<VoxelTarget> resolveVoxelTarget(PocketCloudEntity cloud, PocketCloudShapeData shape, Vec3 hitLocation) {
        double localX = hitLocation.x - cloud.getX();
        double localY = hitLocation.y - cloud.getY();
        double localZ = hitLocation.z - cloud.getZ();

        int centerGx = Mth.floor(localX);
        int centerGz = Mth.floor(localZ);
        // A hit above the top layer counts as layer 4 and one below as layer 0, so the search
        // still reaches the outermost layers.
        int centerLayer = Mth.clamp(Mth.floor(localY), 0, 4);

        VoxelTarget best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int gx = centerGx - 1; gx <= centerGx + 1; gx++) {
            for (int gz = centerGz - 1; gz <= centerGz + 1; gz++) {
                for (int layer = centerLayer - 1; layer <= centerLayer + 1; layer++) {
                    if (layer < 0 || layer >= 5) {
                        continue;
                    }
                    // Columns outside -4..3 get index -1 and are skipped before the shape is
                    // queried.
                    int index = gridIndex(gx, gz);
                    if (index < 0 || !PocketCloudShape.isOccupied(shape, gx, gz, layer)) {
                        continue;
                    }
                    if (!PocketCloudShape.isExterior(shape, index, layer)) {
                        continue;
                    }
                    double dx = gx + 0.5 - localX;
                    double dy = layer + 0.5 - localY;
                    double dz = gz + 0.5 - localZ;
                    double distance = dx * dx + dy * dy + dz * dz;
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = new VoxelTarget(gx, gz, layer);
                    }
                }
            }
        }
        return Optional.ofNullable(best);
    }

    /**
     * Inclusive range of grid columns an entity box may cover, in grid coordinates relative to the
     * anchor.
     */
    private record FootprintColumns(int minGx, int maxGx, int minGz, int maxGz) {}

    /**
     * Each box edge is floored into a column after subtracting 1.0E-4, so a maximum edge lying
     * exactly on a column boundary does not pull in the next column. With anchorX 10.0 and box X
     * 11.3..12.0, minGx = floor(1.2999) = 1 and maxGx = floor(1.9999) = 1. Results are clamped
     * into -half..half-1, so a box beside the grid maps to the edge columns, and callers still
     * test real overlap.
     */
    private static FootprintColumns footprintColumns(AABB box, double anchorX, double anchorZ, int half) {
        int minGx = Mth.clamp((int) Math.floor(box.minX - anchorX - 1.0E-4), -half, half - 1);
        int maxGx = Mth.clamp((int) Math.floor(box.maxX - anchorX - 1.0E-4), -half, half - 1);
        int minGz = Mth.clamp((int) Math.floor(box.minZ - anchorZ - 1.0E-4), -half, half - 1);
        int maxGz = Mth.clamp((int) Math.floor(box.maxZ - anchorZ - 1.0E-4), -half, half - 1);
        // If a range comes out inverted, both ends collapse to the single column under the box
        // centre.
        if (minGx > maxGx) {
            int center = Mth.clamp((int) Math.floor(box.getCenter().x - anchorX), -half, half - 1);
            minGx = maxGx = center;
        }
        if (minGz > maxGz) {
            int center = Mth.clamp((int) Math.floor(box.getCenter().z - anchorZ), -half, half - 1);
            minGz = maxGz = center;
        }
        return new FootprintColumns(minGx, maxGx, minGz, maxGz);
    }

    /** Highest occupied voxel top in the columns under this entity, measured from the rise height. */
    static Optional<Double> resolveRideSurfaceY(PocketCloudEntity cloud, PocketCloudShapeData shape, Entity entity) {
        // Columns come from the cloud's anchor and tops from its rise height, not from the entity
        // position; the result is empty when no overlapping column holds a voxel.
        AABB box = entity.getBoundingBox();
        double anchorX = cloud.getAnchorX();
        double anchorZ = cloud.getAnchorZ();
        double baseY = cloud.getRiseY();
        int half = 4;
        FootprintColumns footprint = footprintColumns(box, anchorX, anchorZ, half);

        double bestTop = Double.NEGATIVE_INFINITY;
        for (int gx = footprint.minGx(); gx <= footprint.maxGx(); gx++) {
            for (int gz = footprint.minGz(); gz <= footprint.maxGz(); gz++) {
                // Strict comparisons mean a box that only touches a column's edge does not count
                // as overlapping it.
                boolean columnOverlap = box.maxX > anchorX + gx
                        && box.minX < anchorX + gx + 1.0
                        && box.maxZ > anchorZ + gz
                        && box.minZ < anchorZ + gz + 1.0;
                if (!columnOverlap) {
                    continue;
                }
                // Scanning top-down and breaking at the first occupied layer gives the column's
                // highest voxel; with rise height 64 and layer 2 highest, the top is 64 + 2 + 1 =
                // 67.
                for (int layer = 4; layer >= 0; layer--) {
                    if (PocketCloudShape.isOccupied(shape, gx, gz, layer)) {
                        bestTop = Math.max(bestTop, baseY + layer + 1.0);
                        break;
                    }
                }
            }
        }
        return bestTop == Double.NEGATIVE_INFINITY ? Optional.empty() : Optional.of(bestTop);
    }

    /** Whether the entity should ride the cloud while it is still rising. */
    static boolean shouldRideRisingCloud(PocketCloudEntity cloud, PocketCloudShapeData shape, Entity entity) {
        // Materialized or fading clouds never carry riders.
        if (cloud.isMaterialized() || cloud.isFading()) {
            return false;
        }
        Optional<Double> surface = resolveRideSurfaceY(cloud, shape, entity);
        if (surface.isEmpty()) {
            return false;
        }
        double feet = entity.getBoundingBox().minY;
        double top = surface.get();
        // Feet must lie between two blocks below the rise height and 2.25 above the surface; with
        // rise height 64 and surface 67 that is 62.0 to 69.25 inclusive.
        return feet <= top + 2.25 && feet >= cloud.getRiseY() - 2.0;
    }

    /**
     * Highest occupied voxel top that should lift an entity touching the footprint.
     * Unlike {@link #resolveRideSurfaceY}, also counts voxels the bounding box only touches within a small margin.
     */
    static Optional<Double> resolveLiftPlatformTop(PocketCloudEntity cloud, PocketCloudShapeData shape, Entity entity) {
        AABB box = entity.getBoundingBox();
        double anchorX = cloud.getAnchorX();
        double anchorZ = cloud.getAnchorZ();
        double baseY = cloud.getRiseY();
        int half = 4;
        double entityBottom = box.minY;

        // There is no column-overlap pre-filter here: every footprint column is scanned, because
        // the inflated intersection test below can match a voxel the box only comes within 0.15
        // of.
        FootprintColumns footprint = footprintColumns(box, anchorX, anchorZ, half);
        int minGx = footprint.minGx();
        int maxGx = footprint.maxGx();
        int minGz = footprint.minGz();
        int maxGz = footprint.maxGz();

        double bestTop = Double.NEGATIVE_INFINITY;
        for (int gx = minGx; gx <= maxGx; gx++) {
            for (int gz = minGz; gz <= maxGz; gz++) {
                // Per column, the first voxel from the top that passes any test is taken, and
                // break ends that column.
                for (int layer = 4; layer >= 0; layer--) {
                    if (!PocketCloudShape.isOccupied(shape, gx, gz, layer)) {
                        continue;
                    }
                    double voxelBottom = baseY + layer;
                    double voxelTop = voxelBottom + 1.0;
                    AABB voxel = new AABB(
                            anchorX + gx,
                            voxelBottom,
                            anchorZ + gz,
                            anchorX + gx + 1.0,
                            voxelTop,
                            anchorZ + gz + 1.0);
                    boolean columnOverlap = box.maxX > anchorX + gx
                            && box.minX < anchorX + gx + 1.0
                            && box.maxZ > anchorZ + gz
                            && box.minZ < anchorZ + gz + 1.0;
                    // Any contact within 0.15 blocks of the voxel counts, even from outside its
                    // column.
                    boolean intersects = box.intersects(voxel.inflate(0.15));
                    // Feet between 0.2 below and 0.55 above the voxel top; with a top of 67 that
                    // is 66.8 to 67.55.
                    boolean standingOnTop = columnOverlap
                            && entityBottom >= voxelTop - 0.2
                            && entityBottom <= voxelTop + 0.55;
                    // Entity partially clipped inside or just above a voxel in its column.
                    boolean risingInto = columnOverlap
                            && entityBottom <= voxelTop + 1.25
                            && box.maxY > voxelBottom - 0.35;
                    if (intersects || standingOnTop || risingInto) {
                        // Skip voxels more than a block below the entity's feet.
                        if (entityBottom > voxelTop + 1.0) {
                            // Lower layers have even lower tops, so once this fires the rest of
                            // the column fails the same test and contributes nothing.
                            continue;
                        }
                        // Maximum across columns, so the highest accepted top under any part of
                        // the box becomes the platform.
                        bestTop = Math.max(bestTop, voxelTop);
                        break;
                    }
                }
            }
        }
        return bestTop == Double.NEGATIVE_INFINITY ? Optional.empty() : Optional.of(bestTop);
    }

    /** Standing surface height on the cloud's exterior voxels. */
    static Optional<Double> resolveWalkSurfaceTop(PocketCloudEntity cloud, PocketCloudShapeData shape, Entity entity) {
        AABB box = entity.getBoundingBox();
        double anchorX = cloud.getAnchorX();
        double anchorZ = cloud.getAnchorZ();
        int half = 4;
        FootprintColumns footprint = footprintColumns(box, anchorX, anchorZ, half);

        double bestTop = Double.NEGATIVE_INFINITY;
        for (int gx = footprint.minGx(); gx <= footprint.maxGx(); gx++) {
            for (int gz = footprint.minGz(); gz <= footprint.maxGz(); gz++) {
                boolean columnOverlap = box.maxX > anchorX + gx
                        && box.minX < anchorX + gx + 1.0
                        && box.maxZ > anchorZ + gz
                        && box.minZ < anchorZ + gz + 1.0;
                if (!columnOverlap) {
                    continue;
                }
                // Occupied but interior voxels are skipped and the scan continues downward, so
                // each column's surface is its highest exterior voxel.
                for (int layer = 4; layer >= 0; layer--) {
                    if (!PocketCloudShape.isOccupied(shape, gx, gz, layer)) {
                        continue;
                    }
                    // Same 8-wide row-major index as gridIndex; the columns are already clamped
                    // into range by footprintColumns.
                    int index = (gz + half) * 8 + (gx + half);
                    if (!PocketCloudShape.isExterior(shape, index, layer)) {
                        continue;
                    }
                    bestTop = Math.max(bestTop, cloud.getRiseY() + layer + 1.0);
                    break;
                }
            }
        }
        if (bestTop == Double.NEGATIVE_INFINITY) {
            return Optional.empty();
        }
        double feet = box.minY;
        // Feet more than 1.35 above the surface or more than 1.5 below the rise height give no
        // surface; with rise height 64 and top 67 the accepted range is 62.5 to 68.35.
        if (feet > bestTop + 1.35 || feet < cloud.getRiseY() - 1.5) {
            return Optional.empty();
        }
        return Optional.of(bestTop);
    }

    /** Nearest occupied voxel in the neighbourhood of {@code position}. */
    static Optional<VoxelTarget> resolveOccupiedVoxel(PocketCloudEntity cloud, PocketCloudShapeData shape, Vec3 position) {
        // Same nearest-centre search as resolveVoxelTarget, but any occupied voxel qualifies,
        // interior ones included, and columns are not range-checked through gridIndex before the
        // shape is queried.
        double localX = position.x - cloud.getX();
        double localY = position.y - cloud.getY();
        double localZ = position.z - cloud.getZ();

        int centerGx = Mth.floor(localX);
        int centerGz = Mth.floor(localZ);
        int centerLayer = Mth.clamp(Mth.floor(localY), 0, 4);

        VoxelTarget best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int gx = centerGx - 1; gx <= centerGx + 1; gx++) {
            for (int gz = centerGz - 1; gz <= centerGz + 1; gz++) {
                for (int layer = centerLayer - 1; layer <= centerLayer + 1; layer++) {
                    if (layer < 0 || layer >= 5) {
                        continue;
                    }
                    if (!PocketCloudShape.isOccupied(shape, gx, gz, layer)) {
                        continue;
                    }
                    double dx = gx + 0.5 - localX;
                    double dy = layer + 0.5 - localY;
                    double dz = gz + 0.5 - localZ;
                    double distance = dx * dx + dy * dy + dz * dz;
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = new VoxelTarget(gx, gz, layer);
                    }
                }
            }
        }
        return Optional.ofNullable(best);
    }

    /**
     * Row-major index into the 8x8 column grid: gx -4, gz -4 maps to 0 and gx 3, gz 3 maps to 63;
     * anything outside -4..3 gives -1.
     */
    private static int gridIndex(int gx, int gz) {
        if (gx < -4 || gx >= 4 || gz < -4 || gz >= 4) {
            return -1;
        }
        return (gz + 4) * 8 + (gx + 4);
    }

    /**
     * One voxel's grid cell: column gx, gz and layer, relative to the cloud entity position.
     */
    record VoxelTarget(int gx, int gz, int layer) {
        /**
         * Block that contains the voxel's world-space centre.
         */
        BlockPos worldPos(PocketCloudEntity cloud) {
            return BlockPos.containing(
                    cloud.getX() + gx + 0.5,
                    cloud.getY() + layer + 0.5,
                    cloud.getZ() + gz + 0.5);
        }

        /**
         * Centre of that block, which differs from the exact voxel centre whenever the cloud
         * position is not block-aligned.
         */
        Vec3 center(PocketCloudEntity cloud) {
            return Vec3.atCenterOf(worldPos(cloud));
        }
    }
}

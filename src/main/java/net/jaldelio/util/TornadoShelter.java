/*
 * Decides whether entities and block positions are shielded from tornadoes and hail, and picks
 * shelter spots for mobs. Cover checks scan the column above a position for the first occluding
 * block. In the Nether and the End they scan 5 blocks and ignore the sky. In other dimensions they
 * scan 32 blocks and also require that the sky is not visible. Building cover skips leaves;
 * tornado cover counts leaves that occlude. Tornado shelter also accepts a blocked ray from the
 * tornado's axis. Reliable shelter further requires every occluding roof block to survive the
 * destruction game rule, and findShelterTarget scores sample spots with these same checks.
 */
package net.jaldelio.util;

import java.util.Optional;

import net.jaldelio.config.TornadoConfig;
import net.jaldelio.entity.TornadoEntity;
import net.jaldelio.gamerule.TornadoDestructionMode;
import net.jaldelio.gamerule.TornadoGameRules;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class TornadoShelter {
    private static final int OVERWORLD_COVER_SCAN_ABOVE = 32;
    private static final int NETHER_LOCAL_COVER_SCAN_ABOVE = 5;

    private TornadoShelter() {}

    public static boolean isShelteredFromHail(Level level, Entity entity) {
        return isShelteredFromHail(level, entity.blockPosition());
    }

    public static boolean isShelteredFromHail(Level level, BlockPos feet) {
        if (isNetherLike(level)) {
            // In the Nether and the End, only a 5-block local roof is checked, and sky visibility
            // is not consulted.
            return hasLocalShelterCoverAbove(level, feet);
        }

        return !level.canSeeSky(feet) && hasBuildingCoverAbove(level, feet);
    }

    public static boolean isShelteredFromTornado(Level level, TornadoEntity tornado, Entity entity) {
        // A blocked ray from the tornado is enough on its own, but it is only tested on a server
        // level.
        if (level instanceof ServerLevel serverLevel && isOccludedFromTornado(serverLevel, tornado, entity)) {
            return true;
        }
        BlockPos feet = entity.blockPosition();
        if (isNetherLike(level)) {
            return hasLocalShelterCoverAbove(level, feet);
        }
        // Leaves that occlude count as cover here, unlike in the hail and block-effect checks.
        return !level.canSeeSky(feet) && hasOpaqueCoverAbove(level, feet, OVERWORLD_COVER_SCAN_ABOVE, false);
    }

    public static boolean blocksBlockEffectAt(Level level, BlockPos pos, boolean isLeaf) {
        // Leaf positions are never shielded.
        if (isLeaf) {
            return false;
        }

        if (isNetherLike(level)) {
            return hasBuildingCoverAbove(level, pos);
        }

        if (level.canSeeSky(pos)) {
            return false;
        }

        return hasBuildingCoverAbove(level, pos);
    }

    private static boolean isNetherLike(Level level) {
        return level.dimension() == Level.NETHER || level.dimension() == Level.END;
    }

    private static boolean isOccludedFromTornado(ServerLevel level, TornadoEntity tornado, Entity entity) {
        // The ray starts at the tornado's axis, at the entity's height plus 0.6, so the tornado's
        // own height is ignored.
        Vec3 from = new Vec3(tornado.getX(), entity.getY() + 0.6, tornado.getZ());
        Vec3 to = entity.getEyePosition();
        // Points closer than 0.5 blocks (0.25 squared) are never treated as occluded.
        if (from.distanceToSqr(to) < 0.25) {
            return false;
        }
        // Collision shapes block the ray, fluids are ignored, and the tornado is passed as the
        // context entity.
        BlockHitResult hit = level.clip(new ClipContext(
                from,
                to,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                tornado
        ));
        return hit.getType() == HitResult.Type.BLOCK;
    }

    private static boolean hasLocalShelterCoverAbove(Level level, BlockPos feet) {
        return hasOpaqueCoverAbove(level, feet, NETHER_LOCAL_COVER_SCAN_ABOVE, false);
    }

    private static boolean hasOpaqueCoverAbove(Level level, BlockPos feet, int scanAbove, boolean ignoreLeafCanopy) {
        return hasCoverAbove(level, feet, scanAbove, ignoreLeafCanopy);
    }

    private static boolean hasBuildingCoverAbove(Level level, BlockPos pos) {
        int scan = isNetherLike(level) ? NETHER_LOCAL_COVER_SCAN_ABOVE : OVERWORLD_COVER_SCAN_ABOVE;
        return hasCoverAbove(level, pos, scan, true);
    }

    private static boolean hasCoverAbove(Level level, BlockPos feet, int scanAbove, boolean ignoreLeafCanopy) {
        // For example, feet at Y 64 with a scan depth of 5 checks Y 65 through 69. Non-air blocks
        // that cannot occlude are passed over.
        int top = Math.min(level.getMaxY(), feet.getY() + scanAbove);
        for (int y = feet.getY() + 1; y <= top; y++) {
            BlockState state = level.getBlockState(feet.atY(y));
            if (state.isAir()) {
                continue;
            }
            if (ignoreLeafCanopy && isLeafCanopy(state)) {
                continue;
            }
            if (state.canOcclude()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isLeafCanopy(BlockState state) {
        return state.getBlock() instanceof LeavesBlock || state.is(BlockTags.LEAVES);
    }

    /**
     * Whether {@code entity} is sheltered and the roof above it would survive the current destruction mode.
     */
    public static boolean isReliableShelterFromTornado(ServerLevel level, TornadoEntity tornado, Entity entity) {
        // Ordinary shelter must hold first, then the roof must also count as reliable.
        if (!isShelteredFromTornado(level, tornado, entity)) {
            return false;
        }
        return hasReliableCoverAbove(level, entity.blockPosition());
    }

    public static Optional<Vec3> findShelterTarget(ServerLevel level, TornadoEntity tornado,
                                                   Mob mob, double awayX, double awayZ, double searchDistance) {
        double mobX = mob.getX();
        double mobZ = mob.getZ();
        double mobY = mob.getY();
        // The search fans out around the away direction. There are 3 rings at one third, two
        // thirds and the full searchDistance. Each ring has 10 angles offset from -1.1 to +0.88
        // radians in 0.22 steps. Every sample stays at the mob's height.
        double baseAngle = Math.atan2(awayZ, awayX);

        // Only spots with a positive score are kept. The strict comparison keeps the earliest of
        // tied spots, so inner rings win ties.
        double bestScore = 0.0;
        Vec3 best = null;
        int samples = 10;
        for (int ring = 1; ring <= 3; ring++) {
            double dist = searchDistance * ring / 3.0;
            for (int i = 0; i < samples; i++) {
                double spread = (i - samples * 0.5) * 0.22;
                double angle = baseAngle + spread;
                double tx = mobX + Math.cos(angle) * dist;
                double tz = mobZ + Math.sin(angle) * dist;
                double score = scoreShelterSpot(level, tornado, tx, mobY, tz);
                if (score > bestScore) {
                    bestScore = score;
                    best = new Vec3(tx, mobY, tz);
                }
            }
        }
        return bestScore > 0.25 ? Optional.ofNullable(best) : Optional.empty();
    }

    private static double scoreShelterSpot(ServerLevel level, TornadoEntity tornado, double x, double y, double z) {
        BlockPos feet = BlockPos.containing(x, y, z);
        double dx = x - tornado.getX();
        double dz = z - tornado.getZ();
        // Horizontal distance from the tornado, divided by 24 and capped at 1.
        double distScore = Mth.clamp(Math.sqrt(dx * dx + dz * dz) / 24.0, 0.0, 1.0);

        boolean occluded = isOccludedAt(level, tornado, x, y + 0.6, z);
        boolean covered = isNetherLike(level)
                ? hasLocalShelterCoverAbove(level, feet)
                : !level.canSeeSky(feet) && hasOpaqueCoverAbove(level, feet, OVERWORLD_COVER_SCAN_ABOVE, false);
        if (!occluded && !covered) {
            return 0.0;
        }
        // For example, an occluded, covered and reliable spot 12 blocks away scores (1.0 + 0.35 +
        // 0.45) * 0.65 + 0.5 * 0.35 = 1.345. A covered-only spot next to the tornado scores 0.9 *
        // 0.65 = 0.585.
        double shelterScore = occluded ? 1.0 : 0.55;
        if (covered) {
            shelterScore += 0.35;
        }
        if (hasReliableCoverAbove(level, feet)) {
            shelterScore += 0.45;
        }
        return shelterScore * 0.65 + distScore * 0.35;
    }

    private static boolean isOccludedAt(ServerLevel level, TornadoEntity tornado, double x, double y, double z) {
        // A horizontal ray at the given height, from the tornado's axis to the point. It uses the
        // same rules as the entity ray.
        Vec3 from = new Vec3(tornado.getX(), y, tornado.getZ());
        Vec3 to = new Vec3(x, y, z);
        if (from.distanceToSqr(to) < 0.25) {
            return false;
        }
        BlockHitResult hit = level.clip(new ClipContext(
                from,
                to,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                tornado
        ));
        return hit.getType() == HitResult.Type.BLOCK;
    }

    private static boolean hasReliableCoverAbove(ServerLevel level, BlockPos feet) {
        TornadoDestructionMode mode = TornadoGameRules.destructionMode(level);
        // In cosmetic mode, any position counts as reliably covered regardless of the blocks above
        // it.
        if (mode == TornadoDestructionMode.cosmetic) {
            return true;
        }
        int scan = isNetherLike(level) ? NETHER_LOCAL_COVER_SCAN_ABOVE : OVERWORLD_COVER_SCAN_ABOVE;
        int top = Math.min(level.getMaxY(), feet.getY() + scan);
        boolean foundCover = false;
        for (int y = feet.getY() + 1; y <= top; y++) {
            BlockState state = level.getBlockState(feet.atY(y));
            // Air, leaves and non-occluding blocks are skipped. Every remaining block in range
            // must survive, and at least one must exist.
            if (state.isAir() || isLeafCanopy(state) || !state.canOcclude()) {
                continue;
            }
            foundCover = true;
            if (!wouldBlockSurviveTornado(level, feet.atY(y), state, mode)) {
                return false;
            }
        }
        return foundCover;
    }

    private static boolean wouldBlockSurviveTornado(ServerLevel level, BlockPos pos, BlockState state,
                                                    TornadoDestructionMode mode) {
        // In limited mode, a block survives unless it is a configured soft-break block or a
        // LeavesBlock.
        if (mode == TornadoDestructionMode.limited) {
            return !TornadoConfig.isSoftBreakBlock(state) && !(state.getBlock() instanceof LeavesBlock);
        }
        if (state.is(Blocks.BEDROCK)) {
            return true;
        }
        // Outside limited mode, only bedrock or a block with negative destroy speed survives, and
        // negative destroy speed marks an unbreakable block.
        return state.getDestroySpeed(level, pos) < 0.0F;
    }
}

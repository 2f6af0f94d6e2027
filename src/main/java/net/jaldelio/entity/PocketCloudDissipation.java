/*
 * Server-side helpers that drive a pocket cloud's fade with sound, particles and block removal.
 * onBeginFade plays layered one-shot sounds and a full particle burst when the fade starts.
 * tickFade reads the cloud's fade progress and tick count, throttles particle bursts, removes
 * materialized blocks in step with progress and adds a dying sound near the end. onFinalRemove
 * gives a last burst plus poof particles. All changing state lives on the cloud entity; this class
 * keeps only the fade-duration constant.
 */
package net.jaldelio.entity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.jaldelio.block.CloudBlockParticles;
import net.jaldelio.block.CloudVariant;
import net.jaldelio.block.ModBlocks;
import net.jaldelio.sound.ModSounds;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Effects when a deployed pocket cloud fades out: particles, sounds and gradual removal of materialized cloud blocks.
 */
public final class PocketCloudDissipation {
    /**
     * Fade length in milliseconds; this class only returns it through fadeDurationMs and never
     * converts it to ticks.
     */
    private static final long POCKET_FADE_MS = 4500L;

    /**
     * Private constructor keeps this a static-only helper.
     */
    private PocketCloudDissipation() {
    }

    public static long fadeDurationMs() {
        return POCKET_FADE_MS;
    }

    public static void onBeginFade(ServerLevel level, PocketCloudEntity cloud) {
        double x = cloud.getX();
        // The sound origin sits at 55% of the bounding-box height, near the middle of the cloud
        // body.
        double y = cloud.getY() + cloud.getBbHeight() * 0.55;
        double z = cloud.getZ();
        float volume = 1.15F;
        // Pitch varies randomly within [0.72, 0.84), so repeated fades don't sound identical.
        float pitch = 0.72F + cloud.getRandom().nextFloat() * 0.12F;
        level.playSound(null, x, y, z, ModSounds.POCKET_CLOUD_DISSIPATE, SoundSource.WEATHER, volume, pitch);
        level.playSound(null, x, y, z, SoundEvents.GENERIC_EXTINGUISH_FIRE, SoundSource.WEATHER, 0.9F, 0.55F);
        // Variant-specific extra layer; other variants get only the two base sounds.
        if (cloud.getVariant() == CloudVariant.RAIN) {
            level.playSound(null, x, y, z, SoundEvents.WEATHER_RAIN_ABOVE, SoundSource.WEATHER, 0.65F, 0.85F);
        } else if (cloud.getVariant() == CloudVariant.HAIL) {
            level.playSound(null, x, y, z, SoundEvents.GLASS_BREAK, SoundSource.WEATHER, 0.35F, 1.35F);
        }
        CloudBlockParticles.dissipateBurst(level, cloud, 1.0F, true);
    }

    /** Warning sound + wisps while the cloud is about to depart. */
    public static void tickDepartureWarning(ServerLevel level, PocketCloudEntity cloud, float urgency) {
        double x = cloud.getX();
        // With urgency 0 the sound plays 1.0 above the cloud at volume 0.45 and pitch 0.75; at
        // urgency 1 it plays 2.5 above at volume 1.1 and pitch 1.3.
        double y = cloud.getY() + 1.0 + urgency * 1.5;
        double z = cloud.getZ();
        float volume = 0.45F + urgency * 0.65F;
        float pitch = 0.75F + urgency * 0.55F;
        level.playSound(null, x, y, z, ModSounds.POCKET_CLOUD_DEPART, SoundSource.WEATHER, volume, pitch);
        // The beacon hum joins only above 0.35 urgency; at 0.5 its volume is 0.21 and its pitch
        // 0.675.
        if (urgency > 0.35F) {
            level.playSound(null, x, y, z, SoundEvents.BEACON_AMBIENT, SoundSource.WEATHER, 0.12F + urgency * 0.18F,
                    0.5F + urgency * 0.35F);
        }
        CloudBlockParticles.departureWisp(level, cloud, urgency);
    }

    public static void tickFade(ServerLevel level, PocketCloudEntity cloud) {
        float progress = cloud.getFadeProgress();
        // Particle bursts fire only every third tick and are scaled by progress.
        if (cloud.tickCount % 3 == 0) {
            CloudBlockParticles.dissipateBurst(level, cloud, progress, false);
        }
        if (cloud.isMaterialized()) {
            dissolveMaterializedBlocks(level, cloud, progress);
        }
        // Past 82% progress, a soul sound plays every sixth tick and fades toward silence; at 0.9
        // its volume is 0.025 and its pitch 1.08.
        if (progress > 0.82F && cloud.tickCount % 6 == 0) {
            double x = cloud.getX();
            double y = cloud.getY() + 1.0;
            double z = cloud.getZ();
            level.playSound(null, x, y, z, SoundEvents.SOUL_ESCAPE, SoundSource.WEATHER, 0.25F * (1.0F - progress),
                    0.9F + progress * 0.2F);
        }
    }

    public static void onFinalRemove(ServerLevel level, PocketCloudEntity cloud) {
        CloudBlockParticles.dissipateBurst(level, cloud, 1.0F, true);
        // 24 poof particles spread 2.4 blocks horizontally and 1.0 vertically around a point 1.2
        // above the cloud.
        level.sendParticles(ParticleTypes.POOF, cloud.getX(), cloud.getY() + 1.2, cloud.getZ(), 24, 2.4, 1.0, 2.4, 0.04);
    }

    /**
     * Works toward a target count rather than a fixed number per tick, so missed ticks and blocks
     * removed by other means are absorbed.
     */
    private static void dissolveMaterializedBlocks(ServerLevel level, PocketCloudEntity cloud, float progress) {
        PocketCloudShapeData shape = cloud.getShapeData();
        if (shape.isEmpty()) {
            return;
        }
        // All occupied shape positions, so the removal share is measured against the full cloud
        List<BlockPos> blocks = new ArrayList<>();
        for (int index = 0; index < PocketCloudShape.CELLS; index++) {
            int gx = PocketCloudShape.gridX(index);
            int gz = PocketCloudShape.gridZ(index);
            int height = PocketCloudShape.cellHeight(shape, index);
            for (int layer = 0; layer < height; layer++) {
                if (PocketCloudShape.isOccupied(shape, gx, gz, layer)) {
                    BlockPos pos = cloud.anchorBlockPos(gx, gz, layer);
                    // immutable() keeps stored positions from changing if a mutable position is
                    // returned and reused.
                    blocks.add(pos.immutable());
                }
            }
        }
        if (blocks.isEmpty()) {
            return;
        }
        // Sorting by packed long gives the same removal order every tick, so the lowest-keyed
        // blocks always go first.
        blocks.sort(Comparator.comparingLong(BlockPos::asLong));
        // With 40 blocks at progress 0.5 the target is 20; if 12 are already gone, 8 are removed
        // this tick.
        int removeCount = Mth.floor(blocks.size() * progress);
        int alreadyRemoved = blocks.size() - countRemainingCloudBlocks(level, blocks);
        int toRemove = removeCount - alreadyRemoved;
        // Positions no longer holding a cloud block are skipped and don't reduce toRemove.
        for (int i = 0; toRemove > 0 && i < blocks.size(); i++) {
            BlockPos pos = blocks.get(i);
            BlockState state = level.getBlockState(pos);
            if (state.is(ModBlocks.CLOUD_BLOCK)) {
                CloudBlockParticles.breakBurst(level, pos, state);
                level.removeBlock(pos, false);
                toRemove--;
            }
        }
    }

    /**
     * Any position whose state is not a cloud block counts as removed, including blocks replaced
     * by something else.
     */
    private static int countRemainingCloudBlocks(ServerLevel level, List<BlockPos> blocks) {
        int remaining = 0;
        for (BlockPos pos : blocks) {
            if (level.getBlockState(pos).is(ModBlocks.CLOUD_BLOCK)) {
                remaining++;
            }
        }
        return remaining;
    }
}

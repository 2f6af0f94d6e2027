/*
 * This class holds the state of one hail stone: its position, fixed velocity, spin, and the link
 * to the display entity that renders it. spawn randomly rolls size, the compact flag, damage,
 * block look and velocity. After that, HailPellets moves the pellet each tick through setPosition
 * and advanceRotation, and display code stores the entity id and UUID through the setters.
 * Velocity never changes after construction, so a pellet flies in a straight line. The block state
 * is stored as a numeric id and resolved again by blockState.
 */
package net.jaldelio.hail;

import java.util.UUID;

import net.jaldelio.config.HailConfig;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One falling hail stone, shown in the world through a block display entity.
 */
public final class HailPellet {
    /**
     * These are the block looks for non-compact pellets; each has an equal chance.
     */
    private static final BlockState[] ICE_VARIANTS = {
            Blocks.ICE.defaultBlockState(),
            Blocks.BLUE_ICE.defaultBlockState()
    };

    /**
     * Supplied by the caller; spawnNearPlayer takes it from the level state's increasing counter.
     */
    private final int id;
    private final boolean compact;
    /**
     * A size in 0..1 from rollSizeNorm; through the config it sets both the damage and the display
     * scale.
     */
    private final float sizeNorm;
    private final float damage;

    private double x;
    private double y;
    private double z;
    private final double velocityX;
    private final double velocityY;
    private final double velocityZ;
    /**
     * The numeric id of the rendered block state, taken from Block.getId.
     */
    private final int blockStateId;

    private float rotYaw;
    private float rotPitch;
    private float rotRoll;
    /**
     * Each tick, advanceRotation adds these amounts to the rotation angles, which keep
     * accumulating.
     */
    private final float spinYaw;
    private final float spinPitch;
    private final float spinRoll;

    /**
     * An id of -1 together with a null UUID means no display entity is linked; clearDisplayLink
     * restores both.
     */
    private int displayEntityId = -1;
    private UUID displayEntityUuid;
    /**
     * Ticks left until the next trail and fall sound; it starts at 0, so a new pellet trails on
     * its first tick.
     */
    private int particleCooldown;

    public HailPellet(
            int id,
            boolean compact,
            float sizeNorm,
            float damage,
            double x,
            double y,
            double z,
            double velocityX,
            double velocityY,
            double velocityZ,
            int blockStateId,
            float rotYaw,
            float rotPitch,
            float rotRoll,
            float spinYaw,
            float spinPitch,
            float spinRoll
    ) {
        this.id = id;
        this.compact = compact;
        this.sizeNorm = sizeNorm;
        this.damage = damage;
        this.x = x;
        this.y = y;
        this.z = z;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.velocityZ = velocityZ;
        this.blockStateId = blockStateId;
        this.rotYaw = rotYaw;
        this.rotPitch = rotPitch;
        this.rotRoll = rotRoll;
        this.spinYaw = spinYaw;
        this.spinPitch = spinPitch;
        this.spinRoll = spinRoll;
    }

    public static HailPellet spawn(
            int id,
            double x,
            double y,
            double z,
            RandomSource random,
            boolean thunderstorm
    ) {
        float sizeNorm = rollSizeNorm(random, thunderstorm);
        // Compact pellets use packed ice, deal 15% more damage, and freeze what they hit.
        boolean compact = random.nextFloat() < HailConfig.HAIL_COMPACT_ICE_CHANCE;
        float damage = HailConfig.damageForSizeNorm(sizeNorm) * (compact ? 1.15F : 1.0F);
        BlockState state = compact
                ? Blocks.PACKED_ICE.defaultBlockState()
                : ICE_VARIANTS[random.nextInt(ICE_VARIANTS.length)];

        // Horizontal speed is a random fraction of the maximum in a random direction, and each
        // axis gets a wind term of -0.5..0.5 times HAIL_WIND_DRIFT.
        double horizontal = random.nextDouble() * HailConfig.HAIL_HORIZONTAL_SPEED_MAX;
        double angle = random.nextDouble() * Math.PI * 2.0;
        double vx = Math.cos(angle) * horizontal + (random.nextDouble() - 0.5) * HailConfig.HAIL_WIND_DRIFT;
        double vz = Math.sin(angle) * horizontal + (random.nextDouble() - 0.5) * HailConfig.HAIL_WIND_DRIFT;
        // Fall speed varies by up to half the variance either way, and sideways motion reduces it
        // by 18% of the horizontal speed.
        double fall = HailConfig.HAIL_FALL_SPEED + (random.nextDouble() - 0.5) * HailConfig.HAIL_FALL_SPEED_VARIANCE;
        // The result is at least 0.62 and is negated to point downward; for example, fall 1.0 and
        // horizontal 0.5 give vy = -(1.0 - 0.09) = -0.91.
        double vy = -Math.max(0.62, fall - horizontal * 0.18);

        return new HailPellet(
                id,
                compact,
                sizeNorm,
                damage,
                x,
                y,
                z,
                vx,
                vy,
                vz,
                Block.getId(state),
                random.nextFloat() * (float) (Math.PI * 2.0),
                (random.nextFloat() - 0.5F) * 0.8F,
                (random.nextFloat() - 0.5F) * 0.8F,
                (random.nextFloat() - 0.5F) * 0.14F,
                (random.nextFloat() - 0.5F) * 0.12F,
                (random.nextFloat() - 0.5F) * 0.12F
        );
    }

    /**
     * Thunderstorms map the roll into 0.45..1.0 and rain into 0..0.7, so storms favour larger
     * stones; a roll of 0.5 gives 0.725 in a storm and 0.35 in rain.
     */
    private static float rollSizeNorm(RandomSource random, boolean thunderstorm) {
        float roll = random.nextFloat();
        if (thunderstorm) {
            roll = roll * 0.55F + 0.45F;
        } else {
            roll *= 0.7F;
        }
        // Both ranges already fall inside 0..1, so the clamp only guards the bounds.
        return Mth.clamp(roll, 0.0F, 1.0F);
    }

    public int id() {
        return id;
    }

    public boolean compact() {
        return compact;
    }

    public float sizeNorm() {
        return sizeNorm;
    }

    public float damage() {
        return damage;
    }

    /**
     * Derived from sizeNorm on each call rather than stored.
     */
    public float displayScale() {
        return HailConfig.displayScaleForSizeNorm(sizeNorm);
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double z() {
        return z;
    }

    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double velocityX() {
        return velocityX;
    }

    public double velocityY() {
        return velocityY;
    }

    public double velocityZ() {
        return velocityZ;
    }

    public int blockStateId() {
        return blockStateId;
    }

    public float rotYaw() {
        return rotYaw;
    }

    public float rotPitch() {
        return rotPitch;
    }

    public float rotRoll() {
        return rotRoll;
    }

    /**
     * Called once per tick by HailPellets.
     */
    public void advanceRotation() {
        rotYaw += spinYaw;
        rotPitch += spinPitch;
        rotRoll += spinRoll;
    }

    /**
     * A block id that maps to air or to nothing falls back to plain ice, so callers always get a
     * visible block.
     */
    public BlockState blockState() {
        BlockState state = Block.stateById(blockStateId);
        return state != null && !state.isAir() ? state : Blocks.ICE.defaultBlockState();
    }

    public int displayEntityId() {
        return displayEntityId;
    }

    public void setDisplayEntityId(int displayEntityId) {
        this.displayEntityId = displayEntityId;
    }

    public UUID displayEntityUuid() {
        return displayEntityUuid;
    }

    public void setDisplayEntityUuid(UUID displayEntityUuid) {
        this.displayEntityUuid = displayEntityUuid;
    }

    /**
     * Resets the link; after this, orphan cleanup no longer counts the old display as tracked.
     */
    public void clearDisplayLink() {
        this.displayEntityId = -1;
        this.displayEntityUuid = null;
    }

    public int particleCooldown() {
        return particleCooldown;
    }

    public void setParticleCooldown(int particleCooldown) {
        this.particleCooldown = particleCooldown;
    }
}

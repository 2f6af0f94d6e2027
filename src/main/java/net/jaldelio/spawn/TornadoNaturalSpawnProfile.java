/*
 * Rolls the randomized values for one natural spawn (funnel height, top radius, lifespan, form and
 * move speed) from ranges in TornadoConfig, and records which spawn kind produced them. The roll
 * method picks a roller from the kind and the tall-variant flag. toAppearance passes only the
 * shape, lifespan and form on to TornadoSpawner.
 */
package net.jaldelio.spawn;

import net.jaldelio.config.TornadoConfig;
import net.jaldelio.util.TornadoClassification;
import net.jaldelio.util.TornadoSpawner;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Per-spawn randomized appearance for naturally spawned tornadoes.
 */
public record TornadoNaturalSpawnProfile(
        float funnelHeightBlocks,
        float funnelTopRadius,
        float lifespanSeconds,
        TornadoClassification form,
        double moveSpeedBlocksPerTick,
        TornadoNaturalSpawnKind spawnKind
) {
    /**
     * tallVariant only matters for the two Overworld kinds; Nether whirlwinds are always short and
     * fire spires always tall.
     */
    public static TornadoNaturalSpawnProfile roll(RandomSource random, TornadoNaturalSpawnKind kind, boolean tallVariant) {
        return switch (kind) {
            case OVERWORLD_LAND -> tallVariant ? rollCloudTornado(random) : rollWhirlwind(random, kind);
            case OVERWORLD_OCEAN -> tallVariant ? rollWaterSprout(random) : rollWhirlwind(random, kind);
            case NETHER_WHIRLWIND -> rollWhirlwind(random, kind);
            case NETHER_FIRE_SPIRE -> rollFireSpire(random);
        };
    }

    /**
     * The height is uniform between the minimum funnel height and the whirlwind maximum. The speed
     * is the fixed default rather than a rolled one. The caller's kind is kept, so land, ocean and
     * Nether whirlwinds can still be told apart.
     */
    private static TornadoNaturalSpawnProfile rollWhirlwind(RandomSource random, TornadoNaturalSpawnKind kind) {
        float minHeight = TornadoConfig.MIN_FUNNEL_HEIGHT_BLOCKS;
        float maxHeight = TornadoConfig.NATURAL_WHIRLWIND_MAX_HEIGHT_BLOCKS;
        float height = minHeight + random.nextFloat() * (maxHeight - minHeight);
        float topRadius = TornadoConfig.rollFunnelTopRadius(random, height);
        float lifespan = rollLifespanSeconds(random, TornadoConfig.NATURAL_WHIRLWIND_MIN_LIFESPAN_MS, TornadoConfig.NATURAL_WHIRLWIND_MAX_LIFESPAN_MS);
        return new TornadoNaturalSpawnProfile(
                height,
                topRadius,
                lifespan,
                TornadoClassification.WINDWHIRL,
                TornadoConfig.MOVE_SPEED_BLOCKS_PER_TICK,
                kind
        );
    }

    /**
     * The height is drawn between a fraction of FUNNEL_HEIGHT_BLOCKS and the full value; a
     * fraction of 0.6 with 100 blocks gives 60 to 100. The top radius is rolled from that height.
     */
    private static TornadoNaturalSpawnProfile rollCloudTornado(RandomSource random) {
        float maxHeight = TornadoConfig.FUNNEL_HEIGHT_BLOCKS;
        float minHeight = (float) (maxHeight * TornadoConfig.NATURAL_TORNADO_HEIGHT_MIN_FRAC);
        float height = Mth.lerp(random.nextFloat(), minHeight, maxHeight);
        float topRadius = TornadoConfig.rollFunnelTopRadius(random, height);
        float lifespan = rollLifespanSeconds(random, TornadoConfig.NATURAL_TORNADO_MIN_LIFESPAN_MS, TornadoConfig.NATURAL_TORNADO_MAX_LIFESPAN_MS);
        double moveSpeed = Mth.lerp(random.nextDouble(), TornadoConfig.NATURAL_TORNADO_MIN_MOVE_SPEED, TornadoConfig.NATURAL_TORNADO_MAX_MOVE_SPEED);
        return new TornadoNaturalSpawnProfile(
                height,
                topRadius,
                lifespan,
                TornadoClassification.TORNADO,
                moveSpeed,
                TornadoNaturalSpawnKind.OVERWORLD_LAND
        );
    }

    /**
     * Unlike the cloud tornado, the top radius does not depend on height: it is always drawn from
     * the thin range.
     */
    private static TornadoNaturalSpawnProfile rollWaterSprout(RandomSource random) {
        float maxHeight = TornadoConfig.FUNNEL_HEIGHT_BLOCKS;
        float minHeight = (float) (maxHeight * TornadoConfig.NATURAL_WATER_SPROUT_HEIGHT_MIN_FRAC);
        float height = Mth.lerp(random.nextFloat(), minHeight, maxHeight);
        float topRadius = rollThinTopRadius(random);
        float lifespan = rollLifespanSeconds(random, TornadoConfig.NATURAL_WATER_SPROUT_MIN_LIFESPAN_MS, TornadoConfig.NATURAL_WATER_SPROUT_MAX_LIFESPAN_MS);
        double moveSpeed = Mth.lerp(random.nextDouble(), TornadoConfig.NATURAL_WATER_SPROUT_MIN_MOVE_SPEED, TornadoConfig.NATURAL_WATER_SPROUT_MAX_MOVE_SPEED);
        return new TornadoNaturalSpawnProfile(
                height,
                topRadius,
                lifespan,
                TornadoClassification.SPROUT,
                moveSpeed,
                TornadoNaturalSpawnKind.OVERWORLD_OCEAN
        );
    }

    /**
     * Uses the narrowest radius range of all the rollers, 0.55 to 1.35 blocks.
     */
    private static TornadoNaturalSpawnProfile rollFireSpire(RandomSource random) {
        float maxHeight = TornadoConfig.FUNNEL_HEIGHT_BLOCKS;
        float minHeight = (float) (maxHeight * TornadoConfig.NATURAL_FIRE_SPIRE_HEIGHT_MIN_FRAC);
        float height = Mth.lerp(random.nextFloat(), minHeight, maxHeight);
        float topRadius = rollVeryThinTopRadius(random);
        float lifespan = rollLifespanSeconds(random, TornadoConfig.NATURAL_FIRE_SPIRE_MIN_LIFESPAN_MS, TornadoConfig.NATURAL_FIRE_SPIRE_MAX_LIFESPAN_MS);
        double moveSpeed = Mth.lerp(random.nextDouble(), TornadoConfig.NATURAL_FIRE_SPIRE_MIN_MOVE_SPEED, TornadoConfig.NATURAL_FIRE_SPIRE_MAX_MOVE_SPEED);
        return new TornadoNaturalSpawnProfile(
                height,
                topRadius,
                lifespan,
                TornadoClassification.FIRE_SPIRE,
                moveSpeed,
                TornadoNaturalSpawnKind.NETHER_FIRE_SPIRE
        );
    }

    private static float rollThinTopRadius(RandomSource random) {
        return Mth.lerp(random.nextFloat(), 0.85f, 2.35f);
    }

    private static float rollVeryThinTopRadius(RandomSource random) {
        return Mth.lerp(random.nextFloat(), 0.55f, 1.35f);
    }

    /**
     * Uniform over whole milliseconds, including both ends; floorMod keeps the offset non-negative
     * when nextLong is negative. For 30000 to 60000 ms the span is 30001, giving 30.0 to 60.0
     * seconds. When the span is 1 or less (min equals max, or max is below min), it returns minMs.
     */
    private static float rollLifespanSeconds(RandomSource random, long minMs, long maxMs) {
        long span = maxMs - minMs + 1L;
        long ms = minMs + (span <= 1L ? 0L : Math.floorMod(random.nextLong(), span));
        return ms / 1000.0f;
    }

    /**
     * Only height, top radius, lifespan and form are carried over; move speed and spawnKind are
     * not part of the appearance, and the remaining slots are null or false.
     */
    public TornadoSpawner.SpawnAppearance toAppearance() {
        return new TornadoSpawner.SpawnAppearance(
                funnelHeightBlocks,
                funnelTopRadius,
                lifespanSeconds,
                null,
                form,
                false,
                false,
                false,
                null
        );
    }
}

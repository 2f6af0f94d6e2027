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
    public static TornadoNaturalSpawnProfile roll(RandomSource random, TornadoNaturalSpawnKind kind, boolean tallVariant) {
        return switch (kind) {
            case OVERWORLD_LAND -> tallVariant ? rollCloudTornado(random) : rollWhirlwind(random, kind);
            case OVERWORLD_OCEAN -> tallVariant ? rollWaterSprout(random) : rollWhirlwind(random, kind);
            case NETHER_WHIRLWIND -> rollWhirlwind(random, kind);
            case NETHER_FIRE_SPIRE -> rollFireSpire(random);
        };
    }

    private static TornadoNaturalSpawnProfile rollWhirlwind(RandomSource random, TornadoNaturalSpawnKind kind) {
        float minHeight = 20.0f;
        float maxHeight = 50.0f;
        float height = minHeight + random.nextFloat() * (maxHeight - minHeight);
        float topRadius = TornadoConfig.rollFunnelTopRadius(random, height);
        float lifespan = rollLifespanSeconds(random, 10_000L, 90_000L);
        return new TornadoNaturalSpawnProfile(
                height,
                topRadius,
                lifespan,
                TornadoClassification.WINDWHIRL,
                0.31,
                kind
        );
    }

    private static TornadoNaturalSpawnProfile rollCloudTornado(RandomSource random) {
        float maxHeight = 130.33f;
        float minHeight = (float) (maxHeight * 0.82);
        float height = Mth.lerp(random.nextFloat(), minHeight, maxHeight);
        float topRadius = TornadoConfig.rollFunnelTopRadius(random, height);
        float lifespan = rollLifespanSeconds(random, 90_000L, 180_000L);
        double moveSpeed = Mth.lerp(random.nextDouble(), 0.36, 0.44);
        return new TornadoNaturalSpawnProfile(
                height,
                topRadius,
                lifespan,
                TornadoClassification.TORNADO,
                moveSpeed,
                TornadoNaturalSpawnKind.OVERWORLD_LAND
        );
    }

    private static TornadoNaturalSpawnProfile rollWaterSprout(RandomSource random) {
        float maxHeight = 130.33f;
        float minHeight = (float) (maxHeight * 0.78);
        float height = Mth.lerp(random.nextFloat(), minHeight, maxHeight);
        float topRadius = rollThinTopRadius(random);
        float lifespan = rollLifespanSeconds(random, 120_000L, 240_000L);
        double moveSpeed = Mth.lerp(random.nextDouble(), 0.22, 0.28);
        return new TornadoNaturalSpawnProfile(
                height,
                topRadius,
                lifespan,
                TornadoClassification.SPROUT,
                moveSpeed,
                TornadoNaturalSpawnKind.OVERWORLD_OCEAN
        );
    }

    private static TornadoNaturalSpawnProfile rollFireSpire(RandomSource random) {
        float maxHeight = 130.33f;
        float minHeight = (float) (maxHeight * 0.88);
        float height = Mth.lerp(random.nextFloat(), minHeight, maxHeight);
        float topRadius = rollVeryThinTopRadius(random);
        float lifespan = rollLifespanSeconds(random, 60_000L, 150_000L);
        double moveSpeed = Mth.lerp(random.nextDouble(), 0.10, 0.16);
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

    private static float rollLifespanSeconds(RandomSource random, long minMs, long maxMs) {
        long span = maxMs - minMs + 1L;
        long ms = minMs + (span <= 1L ? 0L : Math.floorMod(random.nextLong(), span));
        return ms / 1000.0f;
    }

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

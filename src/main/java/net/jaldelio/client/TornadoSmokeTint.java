/*
 * Picks one ARGB smoke color and a strength for a tornado. Burn, chill and soul tornadoes, water
 * storms and fire spires each return a set result, checked in that order. Any other tornado blends
 * the colors of its break-block slots, soul and mycelium counts, leaf debris and surface debris
 * into an average weighted by their counts. Strength comes from total debris activity, not from
 * those weights.
 */
package net.jaldelio.client;

import net.jaldelio.entity.TornadoEntity;
import net.jaldelio.util.TornadoBreakDebris;
import net.jaldelio.util.TornadoClassification;
import net.jaldelio.util.TornadoLeafDebris;
import net.jaldelio.util.TornadoSurfaceDebris;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

/**
 * Resolves the smoke tint from the tornado's element and the debris stored on the entity.
 */
public final class TornadoSmokeTint {
    private static final int SOUL_TINT = ARGB.color(255, 55, 82, 180);
    private static final int MYCELIUM_TINT = ARGB.color(255, 120, 55, 140);
    private static final int CHERRY_LEAF_TINT = ARGB.color(255, 255, 160, 200);
    private static final int PALE_OAK_LEAF_TINT = ARGB.color(255, 195, 200, 175);
    private static final int FOLIAGE_TINT = ARGB.color(255, 90, 140, 70);
    private static final int WATER_TINT = TornadoWaterVisual.WATER_SMOKE_TINT;
    private static final int LAVA_TINT = ARGB.color(255, 230, 90, 30);
    private static final int SNOW_TINT = ARGB.color(255, 220, 235, 255);

    private TornadoSmokeTint() {
    }

    /**
     * Pairs a packed color with a strength; active() needs strength above 0.1 and a nonzero color,
     * so NONE is never active.
     */
    public record Result(int argb, float strength) {
        public static final Result NONE = new Result(0, 0f);

        public boolean active() {
            return strength > 0.1f && argb != 0;
        }
    }

    public static Result resolve(TornadoEntity tornado) {
        // Elemental flags are checked before anything else, so debris never changes their tint.
        if (tornado.isBurnTornado()) {
            return new Result(TornadoElementalVisual.BURN_GLOW, TornadoElementalVisual.ELEMENTAL_TINT_STRENGTH);
        }
        if (tornado.isChillTornado()) {
            return new Result(TornadoElementalVisual.CHILL_GLOW, TornadoElementalVisual.ELEMENTAL_TINT_STRENGTH);
        }
        if (tornado.isSoulTornado()) {
            return new Result(TornadoElementalVisual.SOUL_GLOW, TornadoElementalVisual.ELEMENTAL_TINT_STRENGTH);
        }
        if (TornadoWaterVisual.isWaterStorm(tornado)) {
            return TornadoWaterVisual.smokeTint(tornado);
        }
        TornadoClassification form = TornadoClassification.resolve(tornado.level(), tornado);
        if (form == TornadoClassification.FIRE_SPIRE) {
            // Fire spires use the lava color at a fixed 0.58 strength regardless of debris.
            return new Result(LAVA_TINT, 0.58f);
        }

        // Channel sums are kept as long, so weight times channel value is added without int
        // overflow.
        long rSum = 0;
        long gSum = 0;
        long bSum = 0;
        int weight = 0;
        // Activity counts all stored debris, including break slots whose color is skipped below,
        // and feeds only the strength.
        int activity = 0;

        int strengthsPacked = tornado.getBreakStrengthsPacked();
        int specialPacked = tornado.getBreakSpecialPacked();
        activity += TornadoBreakDebris.totalStrengths(strengthsPacked);
        activity += TornadoBreakDebris.getSoul(specialPacked);
        activity += TornadoBreakDebris.getMycelium(specialPacked);

        // Each of the four break slots adds its block's tint weighted by its strength. Slots with
        // no strength, state id 0, a null or air state, or a zero tint add nothing.
        for (int slot = 0; slot < 4; slot++) {
            int w = TornadoBreakDebris.getStrength(strengthsPacked, slot);
            if (w <= 0) {
                continue;
            }
            int stateId = tornado.getBreakBlockStateId(slot);
            if (stateId == 0) {
                continue;
            }
            BlockState state = Block.stateById(stateId);
            if (state == null || state.isAir()) {
                continue;
            }
            int tint = tintForBlockState(state);
            if (tint == 0) {
                continue;
            }
            weight += w;
            rSum += (long) ARGB.red(tint) * w;
            gSum += (long) ARGB.green(tint) * w;
            bSum += (long) ARGB.blue(tint) * w;
        }

        // Soul and mycelium counts add their fixed tints directly, on top of any soul sand or
        // mycelium already found in break slots.
        int soul = TornadoBreakDebris.getSoul(specialPacked);
        if (soul > 0) {
            weight += soul;
            rSum += (long) ARGB.red(SOUL_TINT) * soul;
            gSum += (long) ARGB.green(SOUL_TINT) * soul;
            bSum += (long) ARGB.blue(SOUL_TINT) * soul;
        }

        int mycelium = TornadoBreakDebris.getMycelium(specialPacked);
        if (mycelium > 0) {
            weight += mycelium;
            rSum += (long) ARGB.red(MYCELIUM_TINT) * mycelium;
            gSum += (long) ARGB.green(MYCELIUM_TINT) * mycelium;
            bSum += (long) ARGB.blue(MYCELIUM_TINT) * mycelium;
        }

        int leafPacked = tornado.getLeafDebrisPacked();
        activity += TornadoLeafDebris.total(leafPacked);
        // The switch covers every leaf kind, so each nonzero kind adds one of three fixed tints.
        for (TornadoLeafDebris.Kind kind : TornadoLeafDebris.Kind.values()) {
            int w = TornadoLeafDebris.get(leafPacked, kind);
            if (w <= 0) {
                continue;
            }
            int tint = switch (kind) {
                case CHERRY -> CHERRY_LEAF_TINT;
                case PALE_OAK -> PALE_OAK_LEAF_TINT;
                case TINTED -> FOLIAGE_TINT;
            };
            weight += w;
            rSum += (long) ARGB.red(tint) * w;
            gSum += (long) ARGB.green(tint) * w;
            bSum += (long) ARGB.blue(tint) * w;
        }

        int surfacePacked = tornado.getSurfaceDebrisPacked();
        activity += TornadoSurfaceDebris.total(surfacePacked);
        int water = TornadoSurfaceDebris.get(surfacePacked, TornadoSurfaceDebris.Kind.WATER);
        if (water > 0) {
            // Water counts double in the color blend but only once toward activity.
            int waterWeight = water * 2;
            weight += waterWeight;
            rSum += (long) ARGB.red(WATER_TINT) * waterWeight;
            gSum += (long) ARGB.green(WATER_TINT) * waterWeight;
            bSum += (long) ARGB.blue(WATER_TINT) * waterWeight;
        }
        int lava = TornadoSurfaceDebris.get(surfacePacked, TornadoSurfaceDebris.Kind.LAVA);
        if (lava > 0) {
            weight += lava;
            rSum += (long) ARGB.red(LAVA_TINT) * lava;
            gSum += (long) ARGB.green(LAVA_TINT) * lava;
            bSum += (long) ARGB.blue(LAVA_TINT) * lava;
        }
        int snow = TornadoSurfaceDebris.get(surfacePacked, TornadoSurfaceDebris.Kind.SNOW);
        if (snow > 0) {
            weight += snow;
            rSum += (long) ARGB.red(SNOW_TINT) * snow;
            gSum += (long) ARGB.green(SNOW_TINT) * snow;
            bSum += (long) ARGB.blue(SNOW_TINT) * snow;
        }

        // With no weighted source the result is NONE, even when activity is positive.
        if (weight <= 0) {
            return Result.NONE;
        }

        // Integer division truncates each channel: soul 2 and mycelium 2 give red (110 + 240) / 4
        // = 87, green (164 + 110) / 4 = 68 and blue (360 + 280) / 4 = 160.
        int argb = ARGB.color(
                255,
                (int) (rSum / weight),
                (int) (gSum / weight),
                (int) (bSum / weight)
        );
        // Strength is linear in activity and saturates at 28: an activity of 14 gives 0.5.
        float strength = Mth.clamp(activity / 28f, 0f, 1f);
        return new Result(argb, strength);
    }

    /**
     * Maps a broken block to a tint through checks in this order. Red sand shares the sand color,
     * mud and moss share one map color, and any unlisted block falls back to the dirt map color.
     */
    private static int tintForBlockState(BlockState state) {
        Block block = state.getBlock();
        if (block == Blocks.PINK_PETALS) {
            return CHERRY_LEAF_TINT;
        }
        if (block == Blocks.SAND || block == Blocks.RED_SAND) {
            return mapTint(MapColor.SAND);
        }
        if (block == Blocks.SOUL_SAND || block == Blocks.SOUL_SOIL) {
            return SOUL_TINT;
        }
        if (block == Blocks.MYCELIUM) {
            return MYCELIUM_TINT;
        }
        if (block == Blocks.SNOW || block == Blocks.SNOW_BLOCK) {
            return SNOW_TINT;
        }
        if (block == Blocks.CLAY) {
            return mapTint(MapColor.CLAY);
        }
        if (block == Blocks.MUD || block == Blocks.MOSS_BLOCK) {
            return mapTint(MapColor.COLOR_GREEN);
        }
        if (block == Blocks.GRASS_BLOCK
                || block == Blocks.SHORT_GRASS
                || block == Blocks.TALL_GRASS
                || block == Blocks.FERN
                || block == Blocks.LARGE_FERN) {
            return mapTint(MapColor.GRASS);
        }
        if (block == Blocks.DIRT
                || block == Blocks.COARSE_DIRT
                || block == Blocks.ROOTED_DIRT
                || block == Blocks.PODZOL) {
            return mapTint(MapColor.DIRT);
        }
        if (block == Blocks.GRAVEL) {
            return mapTint(MapColor.STONE);
        }
        if (block == Blocks.LEAF_LITTER) {
            return FOLIAGE_TINT;
        }
        return mapTint(MapColor.DIRT);
    }

    /**
     * Uses the map color at normal brightness as an ARGB value.
     */
    private static int mapTint(MapColor mapColor) {
        return mapColor.calculateARGBColor(MapColor.Brightness.NORMAL);
    }
}

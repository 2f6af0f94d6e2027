// Stand-in for Minecraft's Biome: climate only (precipitation flag, temperature, downfall) and what follows from it.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public final class Biome {
    private final boolean hasPrecipitation;
    private final float temperature;
    private final float downfall;

    public Biome(boolean hasPrecipitation, float temperature, float downfall) {
        this.hasPrecipitation = hasPrecipitation;
        this.temperature = temperature;
        this.downfall = downfall;
    }

    // Reads worldgen/biome/*.json (only the climate: has_precipitation, temperature, downfall).
    public static Biome fromJson(com.google.gson.JsonElement json) {
        com.google.gson.JsonObject o = json.getAsJsonObject();
        return new Biome(!o.has("has_precipitation") || o.get("has_precipitation").getAsBoolean(),
                o.has("temperature") ? o.get("temperature").getAsFloat() : 0.5F,
                o.has("downfall") ? o.get("downfall").getAsFloat() : 0.5F);
    }

    public boolean hasPrecipitation() {
        return hasPrecipitation;
    }

    public float getBaseTemperature() {
        return temperature;
    }

    public float getDownfall() {
        return downfall;
    }

    // Plain foliage tint from the climate: cold, dry-hot or temperate green.
    public int getFoliageColor() {
        if (temperature < 0.2F) return 0x60A17B;
        if (temperature > 1.5F && downfall < 0.2F) return 0xAEA42A;
        return 0x77AB2F;
    }

    /**
     * Ignores x and z and picks one of three fixed colours, whereas Minecraft reads a colormap by
     * temperature and downfall and applies per-biome overrides and modifiers.
     */
    public int getGrassColor(double x, double z) {
        if (temperature < 0.2F) return 0x80B497;
        if (temperature > 1.5F && downfall < 0.2F) return 0xBFB755;
        return 0x91BD59;
    }

    // Colder with height above sea level + 17, as in the game.
    public float getTemperature(BlockPos pos, int seaLevel) {
        // Minecraft also adds a position-based noise value to this height difference, and the stub
        // uses the height alone.
        int above = pos.getY() - (seaLevel + 17);
        return above > 0 ? temperature - above * 0.05F / 40.0F : temperature;
    }

    public boolean warmEnoughToRain(BlockPos pos, int seaLevel) {
        return getTemperature(pos, seaLevel) >= 0.15F;
    }

    public boolean coldEnoughToSnow(BlockPos pos, int seaLevel) {
        return !warmEnoughToRain(pos, seaLevel);
    }

    public Precipitation getPrecipitationAt(BlockPos pos, int seaLevel) {
        if (!hasPrecipitation) {
            return Precipitation.NONE;
        }
        return coldEnoughToSnow(pos, seaLevel) ? Precipitation.SNOW : Precipitation.RAIN;
    }

    public boolean shouldSnow(LevelReader level, BlockPos pos) {
        if (warmEnoughToRain(pos, level.getSeaLevel()) || level.isOutsideBuildHeight(pos)) {
            return false;
        }
        return level.getBlockState(pos).isAir() && Blocks.SNOW.defaultBlockState().canSurvive(level, pos);
    }

    public boolean shouldFreeze(LevelReader level, BlockPos pos) {
        if (warmEnoughToRain(pos, level.getSeaLevel()) || level.isOutsideBuildHeight(pos)) {
            return false;
        }
        return level.getFluidState(pos).getType() == Fluids.WATER && level.getBlockState(pos).is(Blocks.WATER);
    }

    public enum Precipitation {
        NONE, RAIN, SNOW;

        public String getSerializedName() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }
}

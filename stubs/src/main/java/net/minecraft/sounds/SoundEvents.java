// Stand-in for Minecraft's SoundEvents: the vanilla sounds the game names, registered in SOUND_EVENT.
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Only these eight sounds are declared and registered here, while Minecraft's SoundEvents
 * registers every vanilla sound.
 */
public final class SoundEvents {
    public static final SoundEvent BEACON_AMBIENT = register("block.beacon.ambient");
    public static final SoundEvent GENERIC_EXTINGUISH_FIRE = register("block.fire.extinguish");
    public static final SoundEvent GLASS_BREAK = register("block.glass.break");
    public static final SoundEvent POINTED_DRIPSTONE_DRIP_WATER = register("block.pointed_dripstone.drip_water");
    public static final SoundEvent SOUL_ESCAPE = register("particle.soul_escape");
    public static final SoundEvent SPLASH_POTION_THROW = register("entity.splash_potion.throw");
    public static final SoundEvent WEATHER_RAIN = register("weather.rain");
    public static final SoundEvent WEATHER_RAIN_ABOVE = register("weather.rain.above");

    private SoundEvents() {
    }

    private static SoundEvent register(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}

/*
 * Registers every sound event as a static field, all under the gales_storms namespace. Loading the
 * class runs each field's register call in declaration order, so the registry entries exist once
 * the class is touched. Callers use the fields as ready SoundEvent instances.
 */
package net.jaldelio.sound;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public final class ModSounds {
	/**
	 * Each vortex kind (tornado, windwhirl, sprout, fire spire) gets its own roar. The following
	 * groups repeat that four-way split.
	 */
	public static final SoundEvent TORNADO_ROARS = register("tornado_roars");
	public static final SoundEvent WINDWHIRL_ROARS = register("windwhirl_roars");
	public static final SoundEvent SPROUT_ROARS = register("sprout_roars");
	public static final SoundEvent FIRE_SPIRE_ROARS = register("fire_spire_roars");
	/**
	 * The burn sounds come in pairs for each kind: a main sound and a separate pop.
	 */
	public static final SoundEvent TORNADO_BURNS = register("tornado_burns");
	public static final SoundEvent TORNADO_BURNS_POP = register("tornado_burns_pop");
	public static final SoundEvent WINDWHIRL_BURNS = register("windwhirl_burns");
	public static final SoundEvent WINDWHIRL_BURNS_POP = register("windwhirl_burns_pop");
	public static final SoundEvent SPROUT_BURNS = register("sprout_burns");
	public static final SoundEvent SPROUT_BURNS_POP = register("sprout_burns_pop");
	public static final SoundEvent FIRE_SPIRE_BURNS = register("fire_spire_burns");
	public static final SoundEvent FIRE_SPIRE_BURNS_POP = register("fire_spire_burns_pop");
	/**
	 * The freeze sounds are also paired for each kind, with a second snow variant.
	 */
	public static final SoundEvent TORNADO_FREEZES = register("tornado_freezes");
	public static final SoundEvent TORNADO_FREEZES_SNOW = register("tornado_freezes_snow");
	public static final SoundEvent WINDWHIRL_FREEZES = register("windwhirl_freezes");
	public static final SoundEvent WINDWHIRL_FREEZES_SNOW = register("windwhirl_freezes_snow");
	public static final SoundEvent SPROUT_FREEZES = register("sprout_freezes");
	public static final SoundEvent SPROUT_FREEZES_SNOW = register("sprout_freezes_snow");
	public static final SoundEvent FIRE_SPIRE_FREEZES = register("fire_spire_freezes");
	public static final SoundEvent FIRE_SPIRE_FREEZES_SNOW = register("fire_spire_freezes_snow");
	/**
	 * Only the sprout has a splash sound and only the fire spire has a crackle. These are not
	 * split four ways.
	 */
	public static final SoundEvent SPROUT_SPLASHES = register("sprout_splashes");
	public static final SoundEvent FIRE_SPIRE_CRACKLES = register("fire_spire_crackles");
	/**
	 * The cry and soul-whisper sets each cover all four kinds again.
	 */
	public static final SoundEvent TORNADO_CRIES = register("tornado_cries");
	public static final SoundEvent WINDWHIRL_CRIES = register("windwhirl_cries");
	public static final SoundEvent SPROUT_CRIES = register("sprout_cries");
	public static final SoundEvent FIRE_SPIRE_CRIES = register("fire_spire_cries");
	public static final SoundEvent TORNADO_SOUL_WHISPERS = register("tornado_soul_whispers");
	public static final SoundEvent WINDWHIRL_SOUL_WHISPERS = register("windwhirl_soul_whispers");
	public static final SoundEvent SPROUT_SOUL_WHISPERS = register("sprout_soul_whispers");
	public static final SoundEvent FIRE_SPIRE_SOUL_WHISPERS = register("fire_spire_soul_whispers");
	/**
	 * This is a single siren event that is not tied to one vortex kind.
	 */
	public static final SoundEvent TORNADO_BELL_SIREN = register("tornado_bell_siren");
	/**
	 * These tamed gale sounds cover its idle hum, whispers and sparkle, plus its summon and
	 * recall.
	 */
	public static final SoundEvent TAMED_GALE_HUM = register("tamed_gale_hum");
	public static final SoundEvent TAMED_GALE_WHISPERS = register("tamed_gale_whispers");
	public static final SoundEvent TAMED_GALE_SPARKLE = register("tamed_gale_sparkle");
	public static final SoundEvent TAMED_GALE_SUMMON = register("tamed_gale_summon");
	public static final SoundEvent TAMED_GALE_RECALL = register("tamed_gale_recall");
	/**
	 * Hail has separate events for the fall, a normal impact, a compact impact and ambient noise.
	 */
	public static final SoundEvent HAIL_FALL = register("hail_fall");
	public static final SoundEvent HAIL_IMPACT = register("hail_impact");
	public static final SoundEvent HAIL_IMPACT_COMPACT = register("hail_impact_compact");
	public static final SoundEvent HAIL_AMBIENT = register("hail_ambient");
	/**
	 * These are the cloud block sounds for stepping, sliding, breaking, placing and hitting.
	 */
	public static final SoundEvent CLOUD_STEP = register("cloud_step");
	public static final SoundEvent CLOUD_SLIDE = register("cloud_slide");
	public static final SoundEvent CLOUD_BREAK = register("cloud_break");
	public static final SoundEvent CLOUD_PLACE = register("cloud_place");
	public static final SoundEvent CLOUD_HIT = register("cloud_hit");
	/**
	 * These are the pocket cloud's departure and dissipation sounds.
	 */
	public static final SoundEvent POCKET_CLOUD_DEPART = register("pocket_cloud_depart");
	public static final SoundEvent POCKET_CLOUD_DISSIPATE = register("pocket_cloud_dissipate");

	private ModSounds() {
	}

	public static void register() {
		// Calling this loads the class, which registers the sound events above.
	}

	/**
	 * A variable-range event has no fixed hearing distance, so its range follows the volume it is
	 * played at. Because registration happens here, the class must load before the built-in
	 * registries are frozen.
	 */
	private static SoundEvent register(String name) {
		Identifier id = Identifier.fromNamespaceAndPath("gales_storms", name);
		return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
	}
}

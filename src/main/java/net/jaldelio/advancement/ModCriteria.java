/*
 * Creates the mod's twelve advancement triggers as static fields, each registered in the built-in
 * trigger type registry under the "gales_storms" namespace while the class initialises. Other code
 * grants a trigger by passing one of these fields to GalesAdvancements.grant.
 */
package net.jaldelio.advancement;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class ModCriteria {
	public static final GalesCriterionTrigger FLYING_LESSONS = register("flying_lessons");
	public static final GalesCriterionTrigger FLYING_CAROUSEL = register("flying_carousel");
	public static final GalesCriterionTrigger WEATHER_FORECAST = register("weather_forecast");
	public static final GalesCriterionTrigger STORM_SHELTER = register("storm_shelter");
	public static final GalesCriterionTrigger ICE_DODGER = register("ice_dodger");
	public static final GalesCriterionTrigger WINDY_DAY = register("windy_day");
	public static final GalesCriterionTrigger UNDER_THE_WEATHER = register("under_the_weather");
	public static final GalesCriterionTrigger RAININ_DOGS_AND_CATS = register("rainin_dogs_and_cats");
	public static final GalesCriterionTrigger CRASH_DUMMY = register("crash_dummy");
	public static final GalesCriterionTrigger STORM_RANGLER = register("storm_rangler");
	public static final GalesCriterionTrigger DAREDEVIL = register("daredevil");
	public static final GalesCriterionTrigger FRIENDS_CLOSE_ENEMIES_CLOSER = register("friends_close_enemies_closer");

	private ModCriteria() {}

	/**
	 * Each path becomes part of a registry key, so every path passed here must be distinct.
	 */
	private static GalesCriterionTrigger register(String path) {
		Identifier id = Identifier.fromNamespaceAndPath("gales_storms", path);
		return Registry.register(BuiltInRegistries.TRIGGER_TYPES, id, new GalesCriterionTrigger());
	}

	/**
	 * Empty on purpose: calling any static method makes Java initialise the class, which runs the
	 * register calls above, so this lets callers choose when the triggers get registered.
	 */
	public static void bootstrap() {
	}
}

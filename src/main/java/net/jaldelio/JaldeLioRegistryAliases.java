package net.jaldelio;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Maps legacy {@code gales_hails:*} registry ids onto the current {@code gales_storms:*} ids,
 * so saves that still reference the old namespace resolve to the same objects.
 */
public final class JaldeLioRegistryAliases {
	/** Namespace used by older saves. */
	private static final String LEGACY_NAMESPACE = "gales_hails";

	/**
	 * Static helpers only, never instantiated.
	 */
	private JaldeLioRegistryAliases() {
	}

	/**
	 * Registers {@code gales_hails:<path> → gales_storms:<path>} for every legacy registry id
	 * this mod reuses under a new namespace.
	 */
	public static void register() {
		// Blocks
		alias(BuiltInRegistries.BLOCK, "wind_sponge");
		alias(BuiltInRegistries.BLOCK, "gusted_sponge");
		alias(BuiltInRegistries.BLOCK, "cloud_block");
		alias(BuiltInRegistries.BLOCK, "beanstalk_crop");
		alias(BuiltInRegistries.BLOCK, "beanstalk_plant");
		alias(BuiltInRegistries.BLOCK, "beanstalk");
		alias(BuiltInRegistries.BLOCK, "beanstalk_leaves");

		// Items (includes block items plus custom items like bottled clouds)
		alias(BuiltInRegistries.ITEM, "wind_sponge");
		alias(BuiltInRegistries.ITEM, "beanstalk_leaves");
		alias(BuiltInRegistries.ITEM, "gusted_sponge");
		alias(BuiltInRegistries.ITEM, "cloud_block");
		alias(BuiltInRegistries.ITEM, "rain_cloud_block");
		alias(BuiltInRegistries.ITEM, "hail_cloud_block");
		alias(BuiltInRegistries.ITEM, "wind_bag");
		alias(BuiltInRegistries.ITEM, "bottled_cloud");
		alias(BuiltInRegistries.ITEM, "bottled_rain_cloud");
		alias(BuiltInRegistries.ITEM, "bottled_hail_cloud");
		alias(BuiltInRegistries.ITEM, "ancient_seeds");

		// Block entities
		alias(BuiltInRegistries.BLOCK_ENTITY_TYPE, "cloud_block");

		// Entities
		alias(BuiltInRegistries.ENTITY_TYPE, "tornado");
		alias(BuiltInRegistries.ENTITY_TYPE, "pocket_cloud");
		alias(BuiltInRegistries.ENTITY_TYPE, "thrown_bottled_cloud");

		// Structures / generation
		alias(BuiltInRegistries.STRUCTURE_TYPE, "perennial_cloud");
		alias(BuiltInRegistries.STRUCTURE_PIECE, "perennial_cloud");

		// Sounds use the same path on both sides. For example, gales_hails:hail_fall resolves to
		// gales_storms:hail_fall.
		aliasSound("tornado_roars");
		aliasSound("tornado_burns");
		aliasSound("tornado_burns_pop");
		aliasSound("tornado_cries");
		aliasSound("tornado_freezes");
		aliasSound("tornado_freezes_snow");
		aliasSound("tornado_soul_whispers");
		aliasSound("tornado_bell_siren");
		aliasSound("windwhirl_roars");
		aliasSound("windwhirl_burns");
		aliasSound("windwhirl_burns_pop");
		aliasSound("windwhirl_cries");
		aliasSound("windwhirl_freezes");
		aliasSound("windwhirl_freezes_snow");
		aliasSound("windwhirl_soul_whispers");
		aliasSound("sprout_roars");
		aliasSound("sprout_burns");
		aliasSound("sprout_burns_pop");
		aliasSound("sprout_cries");
		aliasSound("sprout_freezes");
		aliasSound("sprout_freezes_snow");
		aliasSound("sprout_soul_whispers");
		aliasSound("sprout_splashes");
		aliasSound("fire_spire_roars");
		aliasSound("fire_spire_burns");
		aliasSound("fire_spire_burns_pop");
		aliasSound("fire_spire_cries");
		aliasSound("fire_spire_freezes");
		aliasSound("fire_spire_freezes_snow");
		aliasSound("fire_spire_soul_whispers");
		aliasSound("fire_spire_crackles");
		aliasSound("tamed_gale_hum");
		aliasSound("tamed_gale_whispers");
		aliasSound("tamed_gale_sparkle");
		aliasSound("tamed_gale_summon");
		aliasSound("tamed_gale_recall");
		aliasSound("hail_fall");
		aliasSound("hail_impact");
		aliasSound("hail_impact_compact");
		aliasSound("hail_ambient");
		aliasSound("cloud_step");
		aliasSound("cloud_slide");
		aliasSound("cloud_break");
		aliasSound("cloud_place");
		aliasSound("cloud_hit");
		aliasSound("pocket_cloud_depart");
		aliasSound("pocket_cloud_dissipate");
	}

	/**
	 * Registers the legacy game rule aliases; kept as a separate step from {@link #register()}.
	 */
	public static void registerGameRules() {
		// JaldeLioMod calls this after TornadoGameRules.bootstrap, because the aliased rules must
		// already be registered.
		alias(BuiltInRegistries.GAME_RULE, "tornado_pull");
		alias(BuiltInRegistries.GAME_RULE, "tornado_destruction");
		alias(BuiltInRegistries.GAME_RULE, "tornado_burn_flammables");
		alias(BuiltInRegistries.GAME_RULE, "tornado_freeze_water");
		alias(BuiltInRegistries.GAME_RULE, "tornado_storms");
		alias(BuiltInRegistries.GAME_RULE, "hail");
		alias(BuiltInRegistries.GAME_RULE, "hail_damage");
		alias(BuiltInRegistries.GAME_RULE, "tornado_debris");
		alias(BuiltInRegistries.GAME_RULE, "tornado_debris_damage");
	}

	/** Aliases one {@code gales_hails:path} sound id to {@code gales_storms:path}. */
	private static void aliasSound(String path) {
		// Sound events go through the same one-way alias as every other registry.
		alias(BuiltInRegistries.SOUND_EVENT, path);
	}

	/**
	 * Registers a single one-way alias: old namespaced id → current {@code gales_storms} id.
	 */
	private static <T> void alias(Registry<T> registry, String path) {
		// The path must be a valid identifier path, or fromNamespaceAndPath throws. For example,
		// path "tornado" gives gales_hails:tornado.
		Identifier legacy = Identifier.fromNamespaceAndPath(LEGACY_NAMESPACE, path);
		// The target namespace comes from JaldeLioMod.MOD_ID, so a change to MOD_ID moves every
		// alias target with it.
		Identifier current = Identifier.fromNamespaceAndPath(JaldeLioMod.MOD_ID, path);
		// Lookups by the legacy id resolve to the current entry. No exception is caught here, so a
		// rejected alias propagates into mod initialization, unlike the structure alias in
		// JaldeLioLegacyCompat.
		registry.addAlias(legacy, current);
	}
}

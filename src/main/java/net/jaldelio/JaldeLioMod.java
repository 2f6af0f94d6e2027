/*
 * Common entry point: on mod init it loads settings, registers content, legacy aliases and event
 * listeners, and hooks the mod's per-tick systems into Fabric's server tick events. Most tick
 * listeners loop over every loaded level, while hail storm and exposure tracking run only in the
 * overworld. Order matters here: content is registered before its aliases, and listeners on the
 * same event run in the order they are added. At server start, saved rule defaults are applied to
 * each level before cloud block cleanup is notified.
 */
package net.jaldelio;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.jaldelio.advancement.ModCriteria;
import net.jaldelio.advancement.StormShelterTracker;
import net.jaldelio.block.BeanstalkStalkBehavior;
import net.jaldelio.block.CloudBlockInteraction;
import net.jaldelio.block.CloudBlockOrphanCleanup;
import net.jaldelio.block.CloudHailPrecipitation;
import net.jaldelio.block.CloudRainThunder;
import net.jaldelio.block.CloudWeatherDegradation;
import net.jaldelio.block.ModBlockEntityTypes;
import net.jaldelio.block.ModBlocks;
import net.jaldelio.command.JaldeLioCommands;
import net.jaldelio.command.HailWeatherCommands;
import net.jaldelio.config.JaldeLioGameRuleDefaults;
import net.jaldelio.config.JaldeLioSettings;
import net.jaldelio.debris.TornadoDebrisOrphanCleanup;
import net.jaldelio.entity.ModEntities;
import net.jaldelio.entity.PocketCloudBreakHandler;
import net.jaldelio.entity.PocketCloudLifecycle;
import net.jaldelio.entity.PocketCloudLiftHandler;
import net.jaldelio.gamerule.TornadoGameRules;
import net.jaldelio.hail.HailExposureTracker;
import net.jaldelio.hail.HailOrphanCleanup;
import net.jaldelio.hail.HailStormManager;
import net.jaldelio.item.GustedSpongeFurnaceSync;
import net.jaldelio.item.ModItems;
import net.jaldelio.item.WindBagCharging;
import net.jaldelio.item.WindBagSummonManager;
import net.jaldelio.network.JaldeLioNetworking;
import net.jaldelio.sound.ModSounds;
import net.jaldelio.spawn.PocketCloudNaturalSpawnManager;
import net.jaldelio.spawn.TornadoNaturalSpawnManager;
import net.jaldelio.util.TornadoBellWarning;
import net.jaldelio.util.TornadoInteractionScheduler;
import net.jaldelio.util.TornadoSleepBlock;
import net.jaldelio.util.WindSpongeCapture;
import net.jaldelio.worldgen.ModWorldgen;
import net.jaldelio.worldgen.PerennialCloudChestLoot;
import net.jaldelio.worldgen.PerennialCloudWeatherCycle;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JaldeLioMod implements ModInitializer {
	/**
	 * This is also the current namespace that JaldeLioRegistryAliases maps legacy gales_hails ids
	 * onto. JaldeLioLegacyCompat writes the same gales_storms string into its structure key
	 * separately.
	 */
	public static final String MOD_ID = "gales_storms";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		JaldeLioSettings.load();
		JaldeLioNetworking.registerPayloads();
		ModSounds.register();
		ModBlocks.register();
		BeanstalkStalkBehavior.register();
		ModBlockEntityTypes.register();
		ModItems.register();
		WindSpongeCapture.register();
		ModEntities.register();
		ModWorldgen.register();
		// Aliases are added only after the blocks, items, entities, sounds and worldgen above are
		// registered, so each alias points at an id that is already in place.
		JaldeLioRegistryAliases.register();
		JaldeLioLegacyCompat.register();
		PocketCloudBreakHandler.register();
		CloudBlockInteraction.register();
		ModCriteria.bootstrap();
		TornadoGameRules.bootstrap();
		// Game rule aliases come after the game rule bootstrap call rather than inside register().
		JaldeLioRegistryAliases.registerGameRules();
		ServerLifecycleEvents.SERVER_STARTED.register(JaldeLioMod::applySavedRuleDefaults);
		// Runs each time a command dispatcher is built; besides the mod's own commands it extends
		// the vanilla weather command through HailWeatherCommands.
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, selection) -> {
			JaldeLioCommands.register(dispatcher);
			HailWeatherCommands.extendVanillaWeather(dispatcher);
		});
		ServerTickEvents.END_SERVER_TICK.register(TornadoNaturalSpawnManager::onServerTick);
		ServerTickEvents.END_SERVER_TICK.register(PocketCloudNaturalSpawnManager::onServerTick);
		// Hail storm state and exposure are ticked only for the overworld, and are skipped if it
		// is not loaded. Shelter tracking then runs in every level within the same tick.
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			ServerLevel overworld = server.getLevel(Level.OVERWORLD);
			if (overworld != null) {
				HailStormManager.onLevelTick(overworld);
				HailExposureTracker.onLevelTick(overworld);
			}
			for (ServerLevel level : server.getAllLevels()) {
				StormShelterTracker.tick(level);
			}
		});
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			for (ServerLevel level : server.getAllLevels()) {
				WindSpongeCapture.tickLevel(level);
			}
		});
		ServerTickEvents.END_SERVER_TICK.register(TornadoInteractionScheduler::onEndServerTick);
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			for (ServerLevel level : server.getAllLevels()) {
				WindBagCharging.tickLevel(level);
				WindBagSummonManager.tickLevel(level);
				GustedSpongeFurnaceSync.tickLevel(level);
			}
		});
		ServerTickEvents.END_SERVER_TICK.register(TornadoDebrisOrphanCleanup::onEndServerTick);
		ServerTickEvents.END_SERVER_TICK.register(CloudBlockOrphanCleanup::onEndServerTick);
		ServerTickEvents.END_SERVER_TICK.register(TornadoBellWarning::tickServer);
		ServerTickEvents.END_SERVER_TICK.register(HailOrphanCleanup::onEndServerTick);
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			for (ServerLevel level : server.getAllLevels()) {
				PerennialCloudChestLoot.retryPending(level);
			}
		});
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			for (ServerLevel level : server.getAllLevels()) {
				PocketCloudLifecycle.tickLevel(level);
				CloudHailPrecipitation.tick(level);
				CloudRainThunder.tick(level);
				CloudWeatherDegradation.tickLevel(level);
				PerennialCloudWeatherCycle.tick(level);
			}
		});
		// Pocket cloud lifting is the only system run at the start of the tick, before every
		// end-of-tick listener. On server stop it releases whatever it still holds.
		ServerTickEvents.START_SERVER_TICK.register(PocketCloudLiftHandler::onStartServerTick);
		ServerLifecycleEvents.SERVER_STOPPING.register(PocketCloudLiftHandler::releaseAll);
		// Drops CloudRainThunder state kept per dimension key when that level unloads.
		ServerWorldEvents.UNLOAD.register((server, level) -> CloudRainThunder.clearDimension(level.dimension()));
		// Returning null lets the sleep attempt go on. OTHER_PROBLEM denies it only when the
		// player is in a server level and TornadoSleepBlock reports the bed position as blocked.
		EntitySleepEvents.ALLOW_SLEEPING.register((player, pos) -> player.level() instanceof ServerLevel level
				&& TornadoSleepBlock.blocksSleep(level, pos) ? Player.BedSleepingProblem.OTHER_PROBLEM : null);
		LOGGER.info("Gales&Storms initialized.");
	}

	private static void applySavedRuleDefaults(MinecraftServer server) {
		// Settings are loaded again here, so the defaults below come from a fresh load rather than
		// the one made at mod init.
		JaldeLioSettings.load();
		for (ServerLevel level : server.getAllLevels()) {
			JaldeLioGameRuleDefaults.applyTo(level.getGameRules(), server);
		}
		// Cleanup is told about the start only after every level's rules are set.
		CloudBlockOrphanCleanup.onServerStarted(server);
	}
}

/*
 * Plays the hail ambient sound at intervals while tick is called each client tick. ambientCooldown
 * counts down between plays, and trackedLevel restarts it when the level changes. Playing needs
 * the overworld, open sky above the player, and no pause or open screen. It also needs hail at the
 * player's position, or a rain level above 0.08 with rain falling there. Any failed condition
 * zeroes the countdown, so the sound plays on the first tick that qualifies again.
 */
package net.jaldelio.client;

import net.jaldelio.block.CloudHailExposure;
import net.jaldelio.compat.ClientRenderCompat;
import net.jaldelio.sound.ModSounds;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.level.Level;

public final class HailClientSounds {
	private static int ambientCooldown;
	private static Level trackedLevel;

	private HailClientSounds() {
	}

	public static void tick(Minecraft client) {
		if (client.player == null || client.level == null) {
			reset();
			return;
		}
		if (client.isPaused() || ClientRenderCompat.hasOpenScreen(client)) {
			ambientCooldown = 0;
			return;
		}
		if (client.level != trackedLevel) {
			trackedLevel = client.level;
			ambientCooldown = 0;
		}
		if (client.level.dimension() != Level.OVERWORLD) {
			reset();
			return;
		}
		if (!client.level.canSeeSky(client.player.blockPosition())) {
			ambientCooldown = 0;
			return;
		}
		if (!shouldPlayHailAmbience(client)) {
			ambientCooldown = 0;
			return;
		}
		if (--ambientCooldown <= 0) {
			// Next play comes 28 to 45 ticks later, at pitch 0.92 to 0.98 and volume 0.14.
			ambientCooldown = 28 + client.player.getRandom().nextInt(18);
			SoundManager sounds = client.getSoundManager();
			sounds.play(SimpleSoundInstance.forLocalAmbience(
				ModSounds.HAIL_AMBIENT,
				0.92F + client.player.getRandom().nextFloat() * 0.06F,
				0.14F
			));
		}
	}

	private static boolean shouldPlayHailAmbience(Minecraft client) {
		Level level = client.level;
		if (CloudHailExposure.hasHailAt(level, client.player.blockPosition())) {
			return true;
		}
		float syncedRain = ((LevelWeatherAccess) level).galesHails$syncedRainLevel(1.0F);
		float tornadoRain = TornadoSkyDarkening.appliedRainBoost();
		// The larger of synced rain and the tornado boost decides, so a tornado alone can enable
		// the sound.
		float rainLevel = Math.max(syncedRain, tornadoRain);
		if (rainLevel <= 0.08F) {
			return false;
		}
		return level.isRainingAt(client.player.blockPosition());
	}

	private static void reset() {
		ambientCooldown = 0;
		trackedLevel = null;
	}
}

/*
 * Particle recipes in purple tones for gale effects. pickPurpleDust chooses among three dust
 * colours, with heightT brightening the HSV glow tint; harvestMote exposes that choice for motes.
 * spawnSlowRisingPlume builds one layered puff around a point: campfire smoke, plus two or three
 * purple dust particles made directly through the particle engine so their lifetimes can be set.
 * It adds one or two dust motes steered upward by WindSpongeDrainVisual.emitTowardTarget, and
 * sometimes witch and enchant accents.
 */
package net.jaldelio.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public final class GaleParticleStyles {
	/**
	 * Packed colour ints with full alpha, used as dust tints.
	 */
	public static final int TAMED_GALE_PURPLE = 0xFF9B59D6;
	public static final int TAMED_GALE_VIOLET = 0xFF6C3A9E;
	/**
	 * Plume lifetime range in ticks; nextInt(max - min) excludes the upper bound, so lifetimes run
	 * 58 to 77.
	 */
	private static final int FURNACE_PLUME_LIFETIME_MIN = 58;
	private static final int FURNACE_PLUME_LIFETIME_MAX = 78;
	/**
	 * Upward speed per tick; riseVy adds up to 0.012 to the minimum, staying just below the
	 * maximum.
	 */
	private static final double FURNACE_RISE_MIN = 0.017;
	private static final double FURNACE_RISE_MAX = 0.029;

	private GaleParticleStyles() {
	}

	public static ParticleOptions harvestMote(RandomSource random, float heightT) {
		return pickPurpleDust(random, heightT);
	}

	/**
	 * Same layered plume as the idle sponge furnace.
	 */
	public static void spawnSlowRisingPlume(Minecraft client, ClientLevel level, double x, double y, double z, RandomSource random) {
		// Drift is within ±0.005 per tick sideways; the start point is jittered ±0.1 horizontally
		// and up to 0.05 upward.
		double driftX = (random.nextDouble() - 0.5) * 0.01;
		double driftZ = (random.nextDouble() - 0.5) * 0.01;
		double px = x + (random.nextDouble() - 0.5) * 0.2;
		double py = y + random.nextDouble() * 0.05;
		double pz = z + (random.nextDouble() - 0.5) * 0.2;
		double riseVy = FURNACE_RISE_MIN + random.nextDouble() * 0.012;
		int lifetime = FURNACE_PLUME_LIFETIME_MIN + random.nextInt(FURNACE_PLUME_LIFETIME_MAX - FURNACE_PLUME_LIFETIME_MIN);
		float heightT = random.nextFloat();

		spawnFurnaceSmoke(client, px, py, pz, driftX, riseVy, driftZ, lifetime, random);
		spawnFurnacePurpleDust(client, level, px, py, pz, driftX, riseVy, driftZ, lifetime, random, heightT);
		// Second dust starts slightly higher, rises 5% slower, dies 4 ticks earlier and uses
		// heightT + 0.15 (clamped to 1) for a brighter glow.
		spawnFurnacePurpleDust(
			client,
			level,
			px + (random.nextDouble() - 0.5) * 0.12,
			py + 0.04,
			pz + (random.nextDouble() - 0.5) * 0.12,
			driftX,
			riseVy * 0.95,
			driftZ,
			lifetime - 4,
			random,
			Mth.clamp(heightT + 0.15F, 0.0F, 1.0F)
		);
		// A third dust appears with 55% probability, with weaker drift and 5% faster rise.
		if (random.nextFloat() < 0.55F) {
			spawnFurnacePurpleDust(
				client,
				level,
				px + (random.nextDouble() - 0.5) * 0.1,
				py + 0.02,
				pz + (random.nextDouble() - 0.5) * 0.1,
				driftX * 0.8,
				riseVy * 1.05,
				driftZ * 0.8,
				lifetime,
				random,
				heightT
			);
		}
		// Steered mote target lies 2.6 to 3.5 blocks above the start, shifted by 12 times the
		// drift; e.g. driftX 0.004 moves it 0.048 blocks.
		double riseHeight = 2.6 + random.nextDouble() * 0.9;
		WindSpongeDrainVisual.emitTowardTarget(
			level,
			px,
			py,
			pz,
			new Vec3(px + driftX * 12.0, py + riseHeight, pz + driftZ * 12.0),
			pickPurpleDust(random, heightT),
			lifetime + 6
		);
		// Half the time a second mote aims straight up, 0.3 higher.
		if (random.nextFloat() < 0.5F) {
			WindSpongeDrainVisual.emitTowardTarget(
				level,
				px + (random.nextDouble() - 0.5) * 0.14,
				py + 0.03,
				pz + (random.nextDouble() - 0.5) * 0.14,
				new Vec3(px, py + riseHeight + 0.3, pz),
				pickPurpleDust(random, heightT),
				lifetime + 4
			);
		}

		// Witch (42%) and enchant (34%) accents are rolled independently, so both may appear.
		if (random.nextFloat() < 0.42F) {
			spawnFurnaceAccent(client, ParticleTypes.WITCH, px, py + 0.06, pz, driftX, riseVy * 0.85, driftZ, lifetime, random);
		}
		if (random.nextFloat() < 0.34F) {
			spawnFurnaceAccent(client, ParticleTypes.ENCHANT, px, py + 0.1, pz, driftX, riseVy, driftZ, lifetime, random);
		}
	}

	private static ParticleOptions pickPurpleDust(RandomSource random, float heightT) {
		float roll = random.nextFloat();
		// Below 0.40 (40%): glow at hue 0.78, value lerped 0.55 to 0.95 by heightT; 0.40 to 0.72
		// (32%): TAMED_GALE_PURPLE; rest (28%): TAMED_GALE_VIOLET, with dust scale shrinking in
		// that order.
		if (roll < 0.40F) {
			int glow = Mth.hsvToRgb(0.78F, 0.55F, Mth.lerp(heightT, 0.55F, 0.95F));
			return new DustParticleOptions(glow, 0.82F + random.nextFloat() * 0.18F);
		}
		if (roll < 0.72F) {
			return new DustParticleOptions(TAMED_GALE_PURPLE, 0.76F + random.nextFloat() * 0.14F);
		}
		return new DustParticleOptions(TAMED_GALE_VIOLET, 0.68F + random.nextFloat() * 0.12F);
	}

	private static void spawnFurnacePurpleDust(
		Minecraft client,
		ClientLevel level,
		double x,
		double y,
		double z,
		double vx,
		double vy,
		double vz,
		int lifetime,
		RandomSource random,
		float heightT
	) {
		// The cast holds because pickPurpleDust returns only DustParticleOptions.
		DustParticleOptions dust = (DustParticleOptions) pickPurpleDust(random, heightT);
		// Creating through the particle engine returns the Particle, so its lifetime can be set,
		// with a 40-tick floor.
		Particle particle = client.particleEngine.createParticle(dust, x, y, z, vx, vy, vz);
		if (particle != null) {
			particle.setLifetime(Math.max(40, lifetime));
		} else {
			// If no particle was created, falls back to level.addParticle with the default
			// lifetime.
			level.addParticle(dust, x, y, z, vx, vy, vz);
		}
	}

	private static void spawnFurnaceSmoke(
		Minecraft client,
		double x,
		double y,
		double z,
		double vx,
		double vy,
		double vz,
		int lifetime,
		RandomSource random
	) {
		// Smoke has no fallback; a null particle means no smoke for this puff.
		Particle particle = client.particleEngine.createParticle(ParticleTypes.CAMPFIRE_COSY_SMOKE, x, y, z, vx, vy, vz);
		if (particle != null) {
			particle.setLifetime(lifetime);
			particle.scale(0.34F + random.nextFloat() * 0.2F);
		}
	}

	private static void spawnFurnaceAccent(
		Minecraft client,
		ParticleOptions type,
		double x,
		double y,
		double z,
		double vx,
		double vy,
		double vz,
		int lifetime,
		RandomSource random
	) {
		Particle particle = client.particleEngine.createParticle(type, x, y, z, vx, vy, vz);
		if (particle != null) {
			// Accents live 8 ticks less than the plume, with a 36-tick floor.
			particle.setLifetime(Math.max(36, lifetime - 8));
			particle.scale(0.38F + random.nextFloat() * 0.12F);
		}
	}
}

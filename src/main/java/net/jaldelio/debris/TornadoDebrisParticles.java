/*
 * Sends block-break style particle bursts for debris pellets, and burstAndDiscard also removes the
 * pellet's display. The burst position comes from the pellet's probe, otherwise from the linked
 * display found by UUID and then by id; if none is found, nothing is sent. burstAt scales particle
 * counts and spread by intensity clamped to [0.15, 1]. It adds soul particles for blocks that
 * isSoulBreakBlock accepts and mycelium particles for mycelium.
 */
package net.jaldelio.debris;

import net.jaldelio.config.TornadoConfig;
import net.jaldelio.entity.TornadoEntity;
import net.jaldelio.util.TornadoDebrisProbes;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Block-break style bursts on tornado debris impact. */
public final class TornadoDebrisParticles {
	private TornadoDebrisParticles() {
	}

	public static void burstAndDiscard(ServerLevel level, TornadoEntity tornado, TornadoDebrisPellet pellet,
			float intensity) {
		burstAtPellet(level, tornado, pellet, intensity);
		TornadoDebrisDisplays.discard(level, pellet);
	}

	public static void burstAtPellet(ServerLevel level, TornadoEntity tornado, TornadoDebrisPellet pellet,
			float intensity) {
		// An intensity of 0.02 or less sends nothing.
		if (intensity <= 0.02f) {
			return;
		}
		double[] pos = resolveBurstPosition(level, tornado, pellet);
		if (pos == null) {
			return;
		}
		burstAt(level, pellet.blockState(), pos[0], pos[1], pos[2], intensity);
	}

	public static void burstAt(ServerLevel level, BlockState state, double x, double y, double z, float intensity) {
		if (intensity <= 0.02f || state == null || state.isAir()) {
			return;
		}
		// Example: intensity 0.5 gives 7 crumbs, spread 0.0462, 2 puffs and 1 cloud. Intensity
		// 0.05 is raised to 0.15, which gives floor(2.1) = 2 crumbs, then lifted to the minimum of
		// 4.
		float clamped = Mth.clamp(intensity, 0.15f, 1.0f);
		int crumbs = Mth.clamp(Mth.floor(14.0f * clamped), 4, 18);
		float spread = 0.0924f * clamped;
		ParticleOptions blockParticle = new BlockParticleOption(ParticleTypes.BLOCK, state);
		// The three spread values are per-axis offsets, and the final argument is particle speed,
		// here 0.07 at intensity 0.5.
		level.sendParticles(blockParticle, x, y, z, crumbs, spread, spread, spread, 0.14 * clamped);

		int puffs = Mth.clamp(Mth.floor(5.0f * clamped), 2, 8);
		level.sendParticles(ParticleTypes.POOF, x, y + 0.04, z, puffs, spread * 0.6f, spread * 0.5f, spread * 0.6f,
				0.05);
		level.sendParticles(ParticleTypes.CLOUD, x, y + 0.08, z, Mth.clamp(Mth.floor(3.0f * clamped), 1, 5),
				spread * 0.45f, spread * 0.35f, spread * 0.45f, 0.02);

		// The soul check comes first, so a block matching both checks gets only soul particles.
		if (TornadoConfig.isSoulBreakBlock(state)) {
			level.sendParticles(ParticleTypes.SOUL, x, y, z, Mth.clamp(Mth.floor(4.0f * clamped), 1, 6), spread * 0.4f,
					spread * 0.3f, spread * 0.4f, 0.03);
		} else if (state.is(Blocks.MYCELIUM)) {
			level.sendParticles(ParticleTypes.MYCELIUM, x, y, z, Mth.clamp(Mth.floor(4.0f * clamped), 1, 6),
					spread * 0.4f, spread * 0.3f, spread * 0.4f, 0.03);
		}
	}

	private static double[] resolveBurstPosition(ServerLevel level, TornadoEntity tornado, TornadoDebrisPellet pellet) {
		TornadoDebrisProbes.Probe probe = TornadoDebrisProbes.resolveFromPellet(level, tornado, pellet);
		if (probe != null) {
			return new double[] { probe.x(), probe.y(), probe.z() };
		}
		if (pellet.displayEntityUuid() != null) {
			Entity entity = level.getEntity(pellet.displayEntityUuid());
			if (entity != null) {
				return new double[] { entity.getX(), entity.getY(), entity.getZ() };
			}
		}
		if (pellet.displayEntityId() >= 0) {
			Entity entity = level.getEntity(pellet.displayEntityId());
			if (entity != null) {
				return new double[] { entity.getX(), entity.getY(), entity.getZ() };
			}
		}
		return null;
	}
}

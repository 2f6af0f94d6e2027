/*
 * Runs a tornado's debris pellets on the server through tick(). When the debris game rule is off,
 * it bursts any pellets and discards their displays. Otherwise it lets the tornado spawn a pellet
 * and advances every orbit. It then pops pellets during a clear-out, or, outside fade and
 * start-up, hurts entities the pellets reach. Last, it syncs displays with a fade factor. The
 * pellets live in the tornado's own list; this class changes that list only through tornado
 * methods and watches a revision counter to notice outside changes. seedInitial fills the list
 * from ground blocks sampled near the storm.
 */
package net.jaldelio.debris;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.random.RandomGenerator;

import net.jaldelio.config.TornadoConfig;
import net.jaldelio.damage.GalesDamageSources;
import net.jaldelio.entity.ModEntities;
import net.jaldelio.entity.TornadoEntity;
import net.jaldelio.gamerule.TornadoGameRules;
import net.jaldelio.util.TornadoDebrisProbes;
import net.jaldelio.util.TornadoTrapEscape;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side life of a tornado's flying debris pellets: seeding, pick-up, orbit, hits on entities, the clear-out
 * before the fade and the burst when the storm goes.
 */
public final class TornadoDebrisPellets {
	/** Orbit advance per tick, radians. */
	private static final float ORBIT_SPIN_PER_TICK = 0.09f;
	/** Pellets orbit between these fractions of the funnel height. */
	private static final float MIN_HEIGHT_NORM = 0.08f;
	/**
	 * heightNorm is drawn uniformly between the two bounds, so a pellet never starts in the bottom
	 * or top 8% of the funnel.
	 */
	private static final float MAX_HEIGHT_NORM = 0.92f;
	/** Ground samples tried per seeded pellet before falling back to cobblestone. */
	private static final int SEED_SAMPLES_PER_PELLET = 4;
	/**
	 * Half-width of the square around the storm's centre where ground is sampled: x and z each
	 * vary by up to ±6 blocks.
	 */
	private static final double SEED_SAMPLE_RADIUS = 6.0;

	private TornadoDebrisPellets() {
	}

	public static void tick(ServerLevel level, TornadoEntity tornado) {
		// While the rule stays off this runs every tick: pellets already flying burst at intensity
		// 0.6, every display is discarded, and no orbit or damage happens.
		if (!TornadoGameRules.tornadoDebrisEnabled(level)) {
			if (!tornado.getDebrisPellets().isEmpty()) {
				dissolveAllForRemoval(level, tornado, 0.6f);
			}
			TornadoDebrisDisplays.discardAll(level, tornado);
			return;
		}
		tornado.trySpawnFlyingDebrisPellet();

		boolean hurried = tornado.isFading() || tornado.isClearingDebris();
		// While fading or clearing, orbit and self-rotation are sped up by the same multiplier.
		// For example, a multiplier of 2 makes the orbit advance 0.18 radians per tick instead of
		// 0.09.
		float spin = ORBIT_SPIN_PER_TICK * (hurried ? TornadoConfig.DEBRIS_FADE_SPIN_MULTIPLIER : 1.0f);
		for (TornadoDebrisPellet pellet : tornado.getDebrisPellets()) {
			pellet.advanceAngle(spin);
			pellet.advanceRotation(hurried ? TornadoConfig.DEBRIS_FADE_SPIN_MULTIPLIER : 1.0f);
		}

		// Clear-out takes priority over damage; during fade or start-up, pellets still orbit but
		// hit nothing.
		if (tornado.isClearingDebris()) {
			popForClearout(level, tornado);
		} else if (!tornado.isFading() && !tornado.isStartingUp()) {
			hitEntities(level, tornado);
		}

		// Display strength falls linearly with fade progress but never below 0.15: progress 0
		// gives 1.0, progress 0.5 gives 0.575, and progress 1 or more gives 0.15.
		float fade = 1.0f - Mth.clamp(tornado.getFadeProgress(), 0.0f, 1.0f) * 0.85f;
		TornadoDebrisDisplays.sync(level, tornado, fade, false);
	}

	/** Seeds the storm's opening debris: its debris cap, or {@value TornadoConfig#INITIAL_DEBRIS_MAX} when other storms are about. */
	public static void seedInitial(ServerLevel level, TornadoEntity tornado) {
		int count = tornado.getDebrisAmount();
		// The check covers every tornado entity this level returns for the type, not only nearby
		// ones. Math.min keeps a lower debris amount when the storm's own cap is already smaller.
		if (level.getEntities(ModEntities.TORNADO, other -> other != tornado && other.isAlive()).size() > 0) {
			count = Math.min(count, TornadoConfig.INITIAL_DEBRIS_MAX);
		}
		seedInitial(level, tornado, count);
	}

	/**
	 * Ground is sampled separately for each pellet, so one storm can carry a mix of blocks.
	 */
	public static void seedInitial(ServerLevel level, TornadoEntity tornado, int count) {
		RandomGenerator random = ThreadLocalRandom.current();
		for (int i = 0; i < count; i++) {
			// Stops at the first refused pellet. addPellet refuses only when the cap is reached or
			// debris is off, and both still hold for the remaining iterations.
			if (!addPellet(tornado, sampleGroundDebris(level, tornado, random), random)) {
				return;
			}
		}
	}

	/** Adds one pellet of that block; false when the storm carries its cap or debris is off. */
	public static boolean addPellet(TornadoEntity tornado, BlockState blockState, RandomGenerator random) {
		// The game-rule check applies only on a server level; on any other level, only the cap is
		// checked.
		if (tornado.level() instanceof ServerLevel server && !TornadoGameRules.tornadoDebrisEnabled(server)) {
			return false;
		}
		// The cap is getDebrisAmount(). For example, with an amount of 20 and 20 pellets present,
		// the call returns false before any id is allocated.
		if (tornado.getDebrisPellets().size() >= tornado.getDebrisAmount()) {
			return false;
		}
		// For example, nextFloat 0.5 gives 0.08 + 0.5 × 0.84 = 0.5, the middle of the funnel. The
		// starting angle is uniform over a full turn.
		float heightNorm = MIN_HEIGHT_NORM + random.nextFloat() * (MAX_HEIGHT_NORM - MIN_HEIGHT_NORM);
		float angle = random.nextFloat() * Mth.TWO_PI;
		tornado.addDebrisPellet(TornadoDebrisPellet.spawn(tornado.allocateDebrisPelletId(), heightNorm, angle, blockState, random));
		return true;
	}

	/** Bursts every pellet where it flies and forgets them. */
	public static void dissolveAllForRemoval(ServerLevel level, TornadoEntity tornado, float intensity) {
		// Iterates over a copy so the loop does not depend on changes to the tornado's list while
		// bursting; clearDebrisPellets then empties the list.
		for (TornadoDebrisPellet pellet : new ArrayList<>(tornado.getDebrisPellets())) {
			TornadoDebrisParticles.burstAndDiscard(level, tornado, pellet, intensity);
		}
		tornado.clearDebrisPellets();
	}

	/**
	 * Removes at most DEBRIS_PRE_FADE_POP_PER_TICK pellets per tick, in list order, so a large
	 * load clears over several ticks: 30 pellets at 4 per tick take 8 ticks. Burst intensity grows
	 * with size, from 0.6 at sizeNorm 0 to 1.0 at sizeNorm 1.
	 */
	private static void popForClearout(ServerLevel level, TornadoEntity tornado) {
		List<TornadoDebrisPellet> pellets = new ArrayList<>(tornado.getDebrisPellets());
		int popped = 0;
		for (TornadoDebrisPellet pellet : pellets) {
			if (popped >= TornadoConfig.DEBRIS_PRE_FADE_POP_PER_TICK) {
				break;
			}
			TornadoDebrisParticles.burstAndDiscard(level, tornado, pellet, 0.6f + pellet.sizeNorm() * 0.4f);
			tornado.removeDebrisPellet(pellet);
			popped++;
		}
		// The clear-out is reported complete only once the list is empty, which also covers a
		// storm that had no pellets when the clear-out began.
		if (tornado.getDebrisPellets().isEmpty()) {
			tornado.completeDebrisClearout();
		}
	}

	/** A pellet that meets a living entity hurts it and breaks apart. */
	private static void hitEntities(ServerLevel level, TornadoEntity tornado) {
		if (!TornadoGameRules.tornadoDebrisDamageEnabled(level)) {
			return;
		}
		// Snapshot of the revision. The loop re-reads it after each of its own successful
		// removals, so only changes made elsewhere end the loop.
		int revision = tornado.getDebrisPelletRevision();
		for (TornadoDebrisPellet pellet : new ArrayList<>(tornado.getDebrisPellets())) {
			if (tornado.getDebrisPelletRevision() != revision) {
				// Pellets were cleared by what the last hit set off.
				return;
			}
			TornadoDebrisProbes.Probe probe = TornadoDebrisProbes.resolveFromPellet(level, tornado, pellet);
			// A pellet with no resolved probe is skipped and stays in orbit.
			if (probe == null) {
				continue;
			}
			// Each pellet hits at most one victim, and it is burst and removed after hurting it
			// even if the hurt call deals nothing.
			LivingEntity victim = findVictim(level, new Vec3(probe.x(), probe.y(), probe.z()));
			if (victim == null) {
				continue;
			}
			float damage = pellet.damage();
			// An entity held under storm trap control takes the pellet's damage scaled by
			// DEBRIS_TRAP_DAMAGE_SCALE.
			if (TornadoTrapEscape.isUnderTrapControl(victim)) {
				damage *= TornadoConfig.DEBRIS_TRAP_DAMAGE_SCALE;
			}
			victim.hurtServer(level, GalesDamageSources.tornadoDebris(level, tornado), damage);
			TornadoDebrisParticles.burstAndDiscard(level, tornado, pellet, 0.5f + pellet.sizeNorm() * 0.5f);
			// After a successful removal, the current revision is re-read so that this change
			// alone does not end the loop.
			if (tornado.removeDebrisPellet(pellet)) {
				revision = tornado.getDebrisPelletRevision();
			}
		}
	}

	/**
	 * The search box is the hit radius around the point, and a candidate counts only if its
	 * bounding box grown by that radius contains the point. With a radius of 0.5, a point 0.4
	 * outside an entity's box hits it, but one 0.6 outside does not. Dead entities and spectators
	 * are skipped, and null means no entity qualified.
	 */
	private static LivingEntity findVictim(ServerLevel level, Vec3 at) {
		double radius = TornadoConfig.DEBRIS_HIT_RADIUS;
		AABB reach = new AABB(at, at).inflate(radius);
		for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, reach, Entity::isAlive)) {
			if (!entity.isSpectator() && entity.getBoundingBox().inflate(radius).contains(at)) {
				return entity;
			}
		}
		return null;
	}

	private static BlockState sampleGroundDebris(ServerLevel level, TornadoEntity tornado, RandomGenerator random) {
		for (int attempt = 0; attempt < SEED_SAMPLES_PER_PELLET; attempt++) {
			double x = tornado.getX() + (random.nextDouble() * 2.0 - 1.0) * SEED_SAMPLE_RADIUS;
			double z = tornado.getZ() + (random.nextDouble() * 2.0 - 1.0) * SEED_SAMPLE_RADIUS;
			// The block just below the heightmap surface that ignores leaves is taken, so the
			// sample is the topmost non-leaf block in that column, whatever the storm's height.
			BlockPos surface = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.containing(x, tornado.getY(), z)).below();
			BlockState state = level.getBlockState(surface);
			if (TornadoConfig.isFlyingDebrisBlock(state)) {
				return state;
			}
		}
		// After four rejected samples, cobblestone is used, so seeding never fails for lack of
		// suitable ground.
		return Blocks.COBBLESTONE.defaultBlockState();
	}
}

/*
 * Each client tick, outside the End, spawns particle funnels for every tornado entity within 96
 * blocks of the player. For each tornado it derives a strength from fade, startup and sponge-drain
 * progress, builds a vertical column of evenly spaced layers capped by the cloud height, and walks
 * the layers bottom to top. Each visible layer, plus a half-step layer on even ticks, is drawn by
 * spawnRing. spawnRing shapes the ring with a PillarOffset (radius, lean, drag), spends the leaf,
 * surface and block debris budgets that all rings of one tornado share within a tick, and hands
 * each of three arms to one emitter chosen by tornado variant. Positions and spin are interpolated
 * with the partial tick so the funnel tracks the entity smoothly between ticks.
 */
package net.jaldelio.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.jaldelio.config.JaldeLioSettings;
import net.jaldelio.entity.ModEntities;
import net.jaldelio.entity.TornadoEntity;
import net.jaldelio.util.TornadoClassification;
import net.jaldelio.util.TornadoStartup;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.attribute.EnvironmentAttributeMap;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side funnel particle renderer combining calm white smoke and tinted wind dust.
 */
public final class TornadoParticleVisual {
	/**
	 * Squared so it can be compared with distanceToSqr without a square root; it matches the
	 * 96-block inflate of the search box in register.
	 */
	private static final double RENDER_DISTANCE_SQ = 96 * 96;

	/**
	 * Vertical speed given to most spawned particles, scaled down or up per particle kind; also
	 * the y of horizontalMotionPerTick's result.
	 */
	private static final double UPWARD_DRIFT = 0.04;
	/**
	 * Radians added to every ring's base angle per tick of age, so at age 100 the whole funnel has
	 * twisted by 20 radians.
	 */
	private static final float HELIX_DRIFT_PER_TICK = 0.2F;
	/**
	 * Per-layer angle offset, so layer 4 starts 1.8 radians further round than layer 0 and the
	 * arms trace a spiral up the column.
	 */
	private static final float LAYER_ANGLE_STEP = 0.45F;
	/**
	 * Arms per ring; armStep in register is 2π divided by this, placing the three arms 120 degrees
	 * apart.
	 */
	private static final int RING_ARMS = 3;
	/**
	 * Extra radius at the top layer, scaled by layerT and by the wobble pulse, which ranges 0.52
	 * to 1.48, so the top gains about 0.35 to 1.0 blocks.
	 */
	private static final double WOBBLE_RADIUS_MAX = 0.68;
	/**
	 * Per-tick rate of the wobble phase in computePillarOffset; the layer height and base angle
	 * are added to it so layers drift out of sync.
	 */
	private static final float WOBBLE_PHASE_SPEED = 0.13F;
	/**
	 * Peak sideways lean at the top layer; the lean is zero at the floor and grows linearly with
	 * layerT.
	 */
	private static final double WOBBLE_LEAN_MAX = 0.5;
	private static final double WOBBLE_PULSE_AMOUNT = 0.48;
	/**
	 * Blocks the top layer trails opposite the travel direction; a mid layer at layerT 0.5 trails
	 * 0.11.
	 */
	private static final double DRAG_OFFSET_MAX = 0.22;
	/**
	 * Velocity cut at the top of a moving funnel: velocityScale runs from 1.0 at the floor to 0.42
	 * at the top, so upper rings lag behind.
	 */
	private static final double DRAG_VELOCITY_TOP_REDUCTION = 0.58;

	/**
	 * spawnSmoke gives WHITE_SMOKE its own lifetime and uses this one for every other type it
	 * spawns, flames, water and witch particles included.
	 */
	private static final int COSY_SMOKE_LIFETIME_TICKS = 32;
	private static final int WHITE_SMOKE_LIFETIME_TICKS = 28;
	private static final int TINTED_DUST_LIFETIME_TICKS = 26;
	/**
	 * Base and top sizes are lerped by layerT, so smoke widens up the funnel before strength and
	 * smokeScale multiply it.
	 */
	private static final float COSY_SMOKE_SCALE_BASE = 2.6F;
	private static final float COSY_SMOKE_SCALE_TOP = 4.5F;
	private static final float WHITE_SMOKE_SCALE_BASE = 2.1F;
	private static final float WHITE_SMOKE_SCALE_TOP = 3.6F;
	/**
	 * Fixed ARGB colours for the tamed-gale variant's secondary dust.
	 */
	private static final int TAMED_GALE_PURPLE = 0xFF9B59D6;
	private static final int TAMED_GALE_VIOLET = 0xFF6C3A9E;

	/**
	 * Only static members; not meant to be instantiated.
	 */
	private TornadoParticleVisual() {
	}

	/**
	 * Registers the ambient particle hooks first, then the per-tick funnel emitter that does all
	 * the work below.
	 */
	public static void register() {
		TornadoAmbientParticles.register();
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// No world or player means nothing to draw relative to; the whole tick is skipped.
			if (client.level == null || client.player == null) {
				return;
			}
			// Funnels are not drawn in the End at all.
			if (client.level.dimension() == Level.END) {
				return;
			}

			// Distance is measured from the player's position, not the actual camera, so
			// third-person views use the same cut-off.
			Vec3 camera = client.player.position();
			float partial = client.getDeltaTracker().getGameTimeDeltaPartialTick(true);
			// The inflated box only narrows the entity query; its corners reach beyond 96 blocks,
			// so the squared-distance test below does the real culling.
			AABB search = client.player.getBoundingBox().inflate(96.0);

			// The filter accepts every tornado in the box.
			for (TornadoEntity tornado : client.level.getEntities(ModEntities.TORNADO, search, e -> true)) {
				boolean stationary = tornado.isStationary();
				// Interpolating between the previous and current tick positions keeps rings from
				// jumping once per tick at high frame rates.
				double baseX = Mth.lerp(partial, tornado.xo, tornado.getX());
				double baseY = Mth.lerp(partial, tornado.yo, tornado.getY());
				double baseZ = Mth.lerp(partial, tornado.zo, tornado.getZ());
				if (camera.distanceToSqr(baseX, baseY, baseZ) > RENDER_DISTANCE_SQ) {
					continue;
				}

				// fade is 1 minus fade progress: progress 0 gives full visibility, progress 1
				// gives none.
				float fade = 1.0F - Mth.clamp(tornado.getFadeProgress(), 0.0F, 1.0F);
				float startup = Mth.clamp(tornado.getStartupProgress(), 0.0F, 1.0F);
				float drainProgress = tornado.getSpongeDrainProgress();
					BlockPos spongeTarget = tornado.getSpongeDrainTarget();
					float strength = fade * startup;
					// Layers with layerT below this cutoff are hidden; it lags drain progress by
					// 0.2, so drain 0.6 hides layers below 0.4.
					float visualDrainCutoff = drainProgress > 0.001F ? Math.max(0.0F, drainProgress - 0.2F) : 0.0F;
					if (drainProgress > 0.001F) {
						// While draining strength is floored at 0.2; fade 1, startup 1, drain 0.6
						// gives cutoff 0.4 and strength max(0.2, 1 × 0.7) = 0.7.
						strength = Math.max(0.2F, strength * (1.0F - visualDrainCutoff * 0.75F));
					}
				// A faded-out tornado is skipped unless it is draining, because the drain motes
				// still need the layer loop.
				if (strength <= 0.01F && drainProgress <= 0.001F) {
					continue;
				}

				boolean tamedGale = tornado.isTamedGale();
				// Tamed gales always use the WINDWHIRL form; others are classified from the level
				// and the entity.
				var form = tamedGale
					? TornadoClassification.WINDWHIRL
					: TornadoClassification.resolve(client.level, tornado);
				// Tamed gales never play the formation animation; others do until startup reaches
				// 0.999.
				boolean forming = !tamedGale && startup < 0.999F;
				double travelX = 0.0;
				double travelZ = 0.0;
				// Stationary funnels keep zero travel, which makes computePillarOffset use a
				// rotating lean and no drag.
				if (!stationary) {
					Vec3 travel = horizontalMotionPerTick(tornado);
					travelX = travel.x;
					travelZ = travel.z;
				}

				FunnelColumn column = resolveFunnelColumn(client.level, baseY, tornado.getFunnelHeightBlocks(), strength, form);
				// Half-step rings between layers are added only on even ticks, halving their cost
				// while still filling gaps over time.
				boolean fillMidLayers = tornado.tickCount % 2 == 0;
				// Clamped to 1.2..10, the same range resolveSmokeScale normalises radius over.
				double funnelTopRadius = Mth.clamp(tornado.getFunnelTopRadius(), 1.2F, 10.0F);
				// Spin is extrapolated at 22 degrees per tick within the frame and converted to
				// radians.
				float spinRad = (tornado.getSpinAngle() + partial * 22.0F) * Mth.DEG_TO_RAD;
				float age = tornado.tickCount + partial;
				float helix = age * HELIX_DRIFT_PER_TICK;
				float armStep = Mth.TWO_PI / RING_ARMS;
				// Divisor for layerT, floored at 1; with 8 layers, layer 7 gives layerT 1.0, the
				// top.
				double layerCount = Math.max(1.0, column.layers() - 1.0);
				int leafDebrisPacked = tornado.getLeafDebrisPacked();
				int surfaceDebrisPacked = tornado.getSurfaceDebrisPacked();
				// Single-element arrays so spawnRing can decrement the budgets shared across all rings.
				int[] leafBudget = {tamedGale ? 0 : TornadoAmbientParticles.scaleSpawnBudget(8, strength)};
				// Kept as a plain int here so the variant checks below can replace it before it is
				// boxed into its array.
				int surfaceParticleBudget = tamedGale ? 0 : TornadoAmbientParticles.scaleSpawnBudget(6, strength);
				boolean waterStorm = !tamedGale && TornadoWaterVisual.isWaterStorm(tornado);
				// Burn, chill, soul and water funnels raise the surface-debris base from 6 to 10.
				if (!tamedGale && (tornado.isBurnTornado() || tornado.isChillTornado() || tornado.isSoulTornado())) {
					surfaceParticleBudget = TornadoAmbientParticles.scaleSpawnBudget(10, strength);
				} else if (waterStorm) {
					surfaceParticleBudget = TornadoAmbientParticles.scaleSpawnBudget(10, strength);
				}
				int[] surfaceBudget = {surfaceParticleBudget};
				int[] breakBudget = {tamedGale ? 0 : TornadoAmbientParticles.scaleSpawnBudget(10, strength)};
				// Weak funnels at or below 0.24 strength spawn no debris of any kind, whatever the
				// budgets were.
				if (strength <= 0.24F) {
					leafBudget[0] = 0;
					surfaceBudget[0] = 0;
					breakBudget[0] = 0;
				}
				// The size factor from funnel height and width is multiplied by the configured
				// particle multiplier.
				float smokeScale = resolveSmokeScale(tornado.getFunnelHeightBlocks(), (float) funnelTopRadius)
					* JaldeLioSettings.get().particleMultiplierClamped();
				TornadoSmokeTint.Result smokeTint = TornadoSmokeTint.resolve(tornado);
				for (int layer = 0; layer < column.layers(); layer++) {
					double height = layer * column.layerStep();
					double layerWorldY = column.floorY() + height;
					// Bottom-up reform takes precedence; the formation test applies only while
					// forming and neither applies once fully formed.
					if (tornado.isBottomUpReform()) {
						if (!TornadoStartup.isLayerVisibleForBottomUpReform(column.topY(), column.floorY(), layerWorldY, startup)) {
							continue;
						}
					} else if (forming) {
						if (!TornadoStartup.isLayerVisibleForFormation(
							form,
							column.topY(),
							column.floorY(),
							layerWorldY,
							startup
						)) {
							continue;
						}
					}
					double layerT = layer / layerCount;
					// Layers under the drain cutoff are skipped entirely, with no motes or smoke.
					if (drainProgress > 0.001F && layerT < visualDrainCutoff) {
						continue;
					}
					// Layers up to 0.08 above drain progress emit motes toward the sponge; those
					// at or below progress show only motes. With drain 0.5, layerT 0.3..0.5 shows
					// motes alone and 0.5..0.58 shows motes plus the ring.
					if (drainProgress > 0.001F && spongeTarget != null && layerT <= drainProgress + 0.08F) {
						WindSpongeDrainVisual.emitRingMotes(
							client.level,
							tornado,
							spongeTarget,
							baseX,
							column.floorY(),
							baseZ,
							funnelTopRadius,
							spinRad,
							layerT,
							height,
							armStep,
							age
						);
						if (layerT <= drainProgress) {
							continue;
						}
					}
					// Wind-bag motes appear only when not draining, on a single layer that
					// advances one step every MOTE_LAYER_INTERVAL ticks and wraps at the top, and
					// then only by random chance; the hand target is passed as a supplier.
					if (drainProgress <= 0.001F
						&& WindBagChargeVisual.isStormCharging(client, tornado)
						&& layer == (tornado.tickCount / WindBagChargeVisual.MOTE_LAYER_INTERVAL) % Math.max(1, column.layers())
						&& client.level.getRandom().nextFloat() < WindBagChargeVisual.MOTE_SPAWN_CHANCE) {
						WindSpongeDrainVisual.emitWindBagMotes(
							client.level,
							tornado,
							() -> WindBagChargeVisual.handTarget(client.player),
							baseX,
							column.floorY(),
							baseZ,
							funnelTopRadius,
							spinRad,
							layerT,
							height,
							armStep,
							age,
							client.level.getRandom()
						);
					}
					// Main ring for this layer, using the integer layer index as its angle offset.
					spawnRing(
						client,
						tornado,
						client.level,
						leafDebrisPacked,
						surfaceDebrisPacked,
						leafBudget,
						surfaceBudget,
						breakBudget,
						column.layers(),
						stationary,
						strength,
						smokeScale,
						smokeTint,
						funnelTopRadius,
						baseX,
						column.floorY(),
						baseZ,
						travelX,
						travelZ,
						spinRad,
						helix,
						layer,
						layerT,
						height,
						armStep,
						age
					);
					// A half-step ring is added between this layer and the next, never above the
					// top layer, so the continue statements below skip only that extra ring.
					if (fillMidLayers && layer < column.layers() - 1) {
						double midHeight = height + column.layerStep() * 0.5;
						double midWorldY = column.floorY() + midHeight;
						// Same visibility rules as the main layer, tested at the half-step height.
						if (tornado.isBottomUpReform()
							? !TornadoStartup.isLayerVisibleForBottomUpReform(column.topY(), column.floorY(), midWorldY, startup)
							: forming && !TornadoStartup.isLayerVisibleForFormation(
								form,
								column.topY(),
								column.floorY(),
								midWorldY,
								startup
							)) {
							continue;
						}
						// Half a layer's share of t; with layerCount 10, layerT 0.3 gives midT
						// 0.35.
						double midT = layerT + 0.5 / layerCount;
						if (drainProgress > 0.001F && midT < visualDrainCutoff) {
							continue;
						}
						if (drainProgress > 0.001F && spongeTarget != null && midT <= drainProgress + 0.08F) {
							// The mid ring's motes use age + 0.35, matching its ring, so they are
							// phase-shifted from the layer below.
							WindSpongeDrainVisual.emitRingMotes(
								client.level,
								tornado,
								spongeTarget,
								baseX,
								column.floorY(),
								baseZ,
								funnelTopRadius,
								spinRad,
								midT,
								midHeight,
								armStep,
								age + 0.35F
							);
							if (midT <= drainProgress) {
								continue;
							}
						}
						// Layer index + 0.5 sets the mid ring's angle halfway between its
						// neighbours; age + 0.35 shifts its wobble phase.
						spawnRing(
							client,
							tornado,
							client.level,
							leafDebrisPacked,
							surfaceDebrisPacked,
							leafBudget,
							surfaceBudget,
							breakBudget,
							column.layers(),
							stationary,
							strength,
							smokeScale,
							smokeTint,
							funnelTopRadius,
							baseX,
							column.floorY(),
							baseZ,
							travelX,
							travelZ,
							spinRad,
							helix,
							layer + 0.5F,
							midT,
							midHeight,
							armStep,
							age + 0.35F
						);
					}
				}
			}
		});
	}

	/**
	 * Builds one ring. It tries at most one leaf, one surface and one block-break particle,
	 * decrementing a shared budget only when the helper reports a spawn. It then places three arms
	 * whose emitter is chosen by variant in this precedence: tamed gale, burn, chill, soul, water,
	 * default smoke.
	 */
	private static void spawnRing(
		Minecraft client,
		TornadoEntity tornado,
		ClientLevel level,
		int leafDebrisPacked,
		int surfaceDebrisPacked,
		int[] leafBudget,
		int[] surfaceBudget,
		int[] breakBudget,
		int layerCount,
		boolean stationary,
		float strength,
		float smokeScale,
		TornadoSmokeTint.Result smokeTint,
		double funnelTopRadius,
		double baseX,
		double funnelFloorY,
		double baseZ,
		double travelX,
		double travelZ,
		float spinRad,
		float helix,
		float layerIndex,
		double layerT,
		double height,
		float armStep,
		float age
	) {
		// Base angle combines spin, time-based helix and per-layer step; the arm angles fan out
		// from it.
		float layerBase = spinRad + helix + layerIndex * LAYER_ANGLE_STEP;
		PillarOffset pillar = computePillarOffset(layerT, layerBase, age, travelX, travelZ, stationary, funnelTopRadius);
		float cosyScale = Mth.lerp((float) layerT, COSY_SMOKE_SCALE_BASE, COSY_SMOKE_SCALE_TOP) * strength * smokeScale;
		float whiteScale = Mth.lerp((float) layerT, WHITE_SMOKE_SCALE_BASE, WHITE_SMOKE_SCALE_TOP) * strength * smokeScale;
		boolean burnTornado = tornado.isBurnTornado();
		// Variant flags are made mutually exclusive in precedence order, so a burn tornado is
		// never treated as chill, soul or water.
		boolean chillTornado = !burnTornado && tornado.isChillTornado();
		boolean soulTornado = !burnTornado && !chillTornado && tornado.isSoulTornado();
		boolean waterFunnel = !burnTornado && !chillTornado && !soulTornado && TornadoWaterVisual.isWaterStorm(tornado);
		boolean elementalFunnel = burnTornado || chillTornado || soulTornado;
		boolean blueFunnel = elementalFunnel || waterFunnel;
		// Elemental and water funnels use a fixed tint chance times strength; otherwise it comes
		// from the smoke tint, e.g. tint strength 1 at strength 0.5 gives 0.24, and 0 when the
		// tint is inactive.
		float tintChance = blueFunnel
			? (waterFunnel ? TornadoWaterVisual.WATER_TINT_CHANCE : TornadoElementalVisual.ELEMENTAL_TINT_CHANCE) * strength
			: (smokeTint.active() ? smokeTint.strength() * 0.48F * strength : 0.0F);
		// Dust grows from 0.85 to 1.15 times up the funnel, then takes the elemental or water
		// multiplier.
		float tintDustScale = 1.35F * strength * smokeScale
			* Mth.lerp((float) layerT, 0.85F, 1.15F)
			* (elementalFunnel ? TornadoElementalVisual.ELEMENTAL_DUST_SCALE_MULT : (waterFunnel ? TornadoWaterVisual.WATER_DUST_SCALE_MULT : 1.0F));
		var random = level.getRandom();

		// Leaf debris is attempted only while budget remains; a failed attempt leaves the budget
		// for later rings.
		if (leafBudget[0] > 0 && TornadoLeafParticleVisual.spawnForRing(
			client,
			level,
			tornado.getUUID(),
			leafDebrisPacked,
			strength,
			baseX,
			funnelFloorY + height,
			baseZ,
			funnelTopRadius,
			layerT,
			layerBase,
			(int) layerIndex,
			layerCount,
			pillar.radius(),
			pillar.leanX(),
			pillar.leanZ(),
			travelX,
			travelZ,
			age
		)) {
			leafBudget[0]--;
		}
		if (surfaceBudget[0] > 0 && TornadoSurfaceParticleVisual.spawnForRing(
			client,
			level,
			tornado.getUUID(),
			surfaceDebrisPacked,
			tornado.isBurnTornado(),
			tornado.isChillTornado(),
			soulTornado,
			waterFunnel,
			strength,
			baseX,
			funnelFloorY + height,
			baseZ,
			layerT,
			layerBase,
			(int) layerIndex,
			layerCount,
			pillar.radius(),
			pillar.leanX(),
			pillar.leanZ(),
			travelX,
			travelZ,
			age
		)) {
			surfaceBudget[0]--;
		}
		if (breakBudget[0] > 0 && TornadoBlockParticleVisual.spawnForRing(
			client,
			level,
			tornado,
			strength,
			baseX,
			funnelFloorY + height,
			baseZ,
			layerT,
			layerBase,
			(int) layerIndex,
			layerCount,
			pillar.radius(),
			pillar.leanX(),
			pillar.leanZ(),
			travelX,
			travelZ,
			age
		)) {
			breakBudget[0]--;
		}

		for (int arm = 0; arm < RING_ARMS; arm++) {
			float angle = layerBase + arm * armStep;
			// Arm position is the centre plus the circular offset with lean, plus the drag that
			// trails upper layers behind travel.
			double px = baseX + pillar.offsetX(angle) + pillar.dragX();
			double py = funnelFloorY + height;
			double pz = baseZ + pillar.offsetZ(angle) + pillar.dragZ();
			// Upper layers move slower than the base, per velocityScale.
			double vx = travelX * pillar.velocityScale();
			double vz = travelZ * pillar.velocityScale();

			// Each variant emitter replaces the default smoke for this arm; continue skips the
			// white and tinted default.
			if (tornado.isTamedGale()) {
				spawnTamedGaleRing(client, tornado, stationary, random, strength, smokeScale, (float) layerT, vx, vz, px, py, pz, tintDustScale);
				continue;
			}
			if (burnTornado) {
				spawnElementalBurnRing(client, stationary, random, strength, smokeScale, (float) layerT, vx, vz, px, py, pz, tintDustScale);
				continue;
			}
			if (chillTornado) {
				spawnElementalChillRing(client, stationary, random, strength, smokeScale, (float) layerT, vx, vz, px, py, pz, tintDustScale);
				continue;
			}
			if (soulTornado) {
				spawnElementalSoulRing(client, stationary, random, strength, smokeScale, (float) layerT, vx, vz, px, py, pz, tintDustScale);
				continue;
			}
			if (waterFunnel) {
				spawnWaterFunnelRing(client, stationary, random, strength, smokeScale, (float) layerT, cosyScale, whiteScale, tintChance, smokeTint.argb(), vx, vz, px, py, pz, tintDustScale);
				continue;
			}
			// Default funnel: cosy smoke at the arm, then 0.12 higher either a tinted dust or a
			// white smoke, never both.
			spawnSmoke(
				client,
				stationary,
				vx,
				UPWARD_DRIFT,
				vz,
				ParticleTypes.CAMPFIRE_COSY_SMOKE,
				px,
				py,
				pz,
				cosyScale
			);

			if (tintChance > 0.0F && random.nextFloat() < tintChance) {
				spawnTintedDust(
					client,
					stationary,
					vx,
					UPWARD_DRIFT,
					vz,
					px,
					py + 0.12,
					pz,
					smokeTint.argb(),
					tintDustScale
				);
			} else {
				spawnSmoke(
					client,
					stationary,
					vx,
					UPWARD_DRIFT,
					vz,
					ParticleTypes.WHITE_SMOKE,
					px,
					py + 0.12,
					pz,
					whiteScale
				);
			}
		}
	}

	/**
	 * The fade parameter receives the ring's strength. It draws a reduced smoke funnel and two
	 * purple dust particles, then adds witch, enchant, violet dust and end-rod particles by
	 * chance, and at most one elemental ring if the tornado also carries an element.
	 */
	private static void spawnTamedGaleRing(
		Minecraft client,
		TornadoEntity tornado,
		boolean stationary,
		RandomSource random,
		float fade,
		float smokeScale,
		float layerT,
		double vx,
		double vz,
		double px,
		double py,
		double pz,
		float tintDustScale
	) {
		spawnPartialFunnelSmoke(client, stationary, random, fade, layerT, smokeScale, vx, vz, px, py, pz, 0.48F, 0.34F);

		// Fixed hue and saturation; brightness rises from 0.55 at the floor to 0.95 at the top.
		int glow = Mth.hsvToRgb(0.78F, 0.55F, Mth.lerp(layerT, 0.55F, 0.95F));
		spawnTintedDust(client, stationary, vx, UPWARD_DRIFT, vz, px, py, pz, glow, tintDustScale * 1.2F);
		// A second dust 0.18 higher with half the velocity and Gaussian jitter thickens the glow.
		spawnTintedDust(client, stationary, vx * 0.5, UPWARD_DRIFT * 1.15, vz * 0.5,
			px + random.nextGaussian() * 0.1, py + 0.18, pz + random.nextGaussian() * 0.1,
			TAMED_GALE_PURPLE, tintDustScale);

		// Chances scale with strength; at full strength the witch particle appears on 62% of arms.
		if (random.nextFloat() < 0.62F * fade) {
			spawnSmoke(client, stationary, vx, UPWARD_DRIFT * 0.8, vz, ParticleTypes.WITCH,
				px, py + 0.08, pz, 0.45F * smokeScale * fade);
		}
		if (random.nextFloat() < 0.50F * fade) {
			spawnSmoke(client, stationary, vx, UPWARD_DRIFT, vz, ParticleTypes.ENCHANT,
				px, py + 0.14, pz, 0.55F * smokeScale * fade);
		}
		if (random.nextFloat() < 0.22F * fade) {
			spawnTintedDust(client, stationary, vx, UPWARD_DRIFT * 0.6, vz, px, py + 0.22, pz,
				TAMED_GALE_VIOLET, tintDustScale * 0.9F);
		}
		if (random.nextFloat() < 0.15F * fade) {
			// End-rod size ignores smokeScale and depends only on strength.
			spawnSmoke(client, stationary, vx, UPWARD_DRIFT * 1.2, vz, ParticleTypes.END_ROD,
				px, py + 0.2, pz, 0.25F * fade);
		}
		// The else-if chain lets only the first matching element add its ring, at 0.42 × strength
		// chance and with three-quarter dust.
		if (tornado.isBurnTornado() && random.nextFloat() < 0.42F * fade) {
			spawnElementalBurnRing(client, stationary, random, fade, smokeScale, layerT, vx, vz, px, py, pz, tintDustScale * 0.75F);
		} else if (tornado.isChillTornado() && random.nextFloat() < 0.42F * fade) {
			spawnElementalChillRing(client, stationary, random, fade, smokeScale, layerT, vx, vz, px, py, pz, tintDustScale * 0.75F);
		} else if (tornado.isSoulTornado() && random.nextFloat() < 0.42F * fade) {
			spawnElementalSoulRing(client, stationary, random, fade, smokeScale, layerT, vx, vz, px, py, pz, tintDustScale * 0.75F);
		}
	}

	/**
	 * Burn arm: a reduced smoke funnel, a layer glow dust and a brighter core dust above it, then
	 * flame, lava and dark smoke by chance.
	 */
	private static void spawnElementalBurnRing(
		Minecraft client,
		boolean stationary,
		RandomSource random,
		float fade,
		float smokeScale,
		float layerT,
		double vx,
		double vz,
		double px,
		double py,
		double pz,
		float tintDustScale
	) {
		spawnPartialFunnelSmoke(client, stationary, random, fade, layerT, smokeScale, vx, vz, px, py, pz, 0.55F, 0.42F);
		int glow = TornadoElementalVisual.blendBurnGlow(layerT);
		spawnTintedDust(client, stationary, vx, UPWARD_DRIFT, vz, px, py, pz, glow, tintDustScale);
		spawnTintedDust(
			client,
			stationary,
			vx * 0.6,
			UPWARD_DRIFT * 1.1,
			vz * 0.6,
			px + random.nextGaussian() * 0.08,
			py + 0.2,
			pz + random.nextGaussian() * 0.08,
			TornadoElementalVisual.BURN_GLOW_CORE,
			tintDustScale * 1.15F
		);
		if (random.nextFloat() < 0.55F * fade) {
			spawnSmoke(client, stationary, vx, UPWARD_DRIFT * 0.5, vz, ParticleTypes.FLAME, px, py + 0.05, pz, 0.35F * smokeScale * fade);
		}
		// Lava appears only in the lowest 35% of the funnel.
		if (layerT < 0.35F && random.nextFloat() < 0.22F * fade) {
			spawnSmoke(client, stationary, vx, UPWARD_DRIFT * 0.5, vz, ParticleTypes.LAVA, px, py - 0.1, pz, 0.5F * fade);
		}
		if (random.nextFloat() < 0.35F * fade) {
			spawnSmoke(client, stationary, vx, UPWARD_DRIFT, vz, ParticleTypes.SMOKE, px, py + 0.15, pz, 0.75F * smokeScale * fade);
		}
	}

	/**
	 * Water arm: keeps the full-size default smoke and tint choice from spawnRing, then layers a
	 * water glow dust and chance-based core dust, falling and dripping water, bubbles and cloud on
	 * top.
	 */
	private static void spawnWaterFunnelRing(
		Minecraft client,
		boolean stationary,
		RandomSource random,
		float fade,
		float smokeScale,
		float layerT,
		float cosyScale,
		float whiteScale,
		float tintChance,
		int smokeTintArgb,
		double vx,
		double vz,
		double px,
		double py,
		double pz,
		float tintDustScale
	) {
		spawnSmoke(client, stationary, vx, UPWARD_DRIFT, vz, ParticleTypes.CAMPFIRE_COSY_SMOKE, px, py, pz, cosyScale);
		if (tintChance > 0.0F && random.nextFloat() < tintChance) {
			spawnTintedDust(client, stationary, vx, UPWARD_DRIFT, vz, px, py + 0.12, pz, smokeTintArgb, tintDustScale);
		} else {
			spawnSmoke(client, stationary, vx, UPWARD_DRIFT, vz, ParticleTypes.WHITE_SMOKE, px, py + 0.12, pz, whiteScale);
		}
		int glow = TornadoWaterVisual.blendWaterGlow(layerT);
		// The glow dust is spawned on every arm at three-quarter scale.
		spawnTintedDust(client, stationary, vx, UPWARD_DRIFT, vz, px, py, pz, glow, tintDustScale * 0.75F);
		if (random.nextFloat() < 0.55F * fade) {
			spawnTintedDust(
				client,
				stationary,
				vx * 0.55,
				UPWARD_DRIFT * 1.05,
				vz * 0.55,
				px + random.nextGaussian() * 0.1,
				py + 0.18,
				pz + random.nextGaussian() * 0.1,
				TornadoWaterVisual.WATER_GLOW_CORE,
				tintDustScale * 0.9F
			);
		}
		if (random.nextFloat() < 0.40F * fade) {
			spawnSmoke(client, stationary, vx, UPWARD_DRIFT * 0.4, vz, ParticleTypes.FALLING_WATER, px, py + 0.06, pz, 0.45F * smokeScale * fade);
		}
		if (random.nextFloat() < 0.32F * fade) {
			spawnSmoke(client, stationary, vx, UPWARD_DRIFT * 0.35, vz, ParticleTypes.DRIPPING_WATER, px, py + 0.10, pz, 0.38F * fade);
		}
		if (random.nextFloat() < 0.22F * fade) {
			spawnSmoke(client, stationary, vx, UPWARD_DRIFT * 0.5, vz, ParticleTypes.BUBBLE, px, py + 0.12, pz, 0.32F * fade);
		}
		if (random.nextFloat() < 0.15F * fade) {
			spawnSmoke(client, stationary, vx, UPWARD_DRIFT, vz, ParticleTypes.CLOUD, px, py + 0.16, pz, 0.7F * smokeScale * fade);
		}
	}

	/**
	 * Chill arm: the same reduced smoke and two-dust glow pattern as burn, with snowflake, end-rod
	 * and cloud extras.
	 */
	private static void spawnElementalChillRing(
		Minecraft client,
		boolean stationary,
		RandomSource random,
		float fade,
		float smokeScale,
		float layerT,
		double vx,
		double vz,
		double px,
		double py,
		double pz,
		float tintDustScale
	) {
		spawnPartialFunnelSmoke(client, stationary, random, fade, layerT, smokeScale, vx, vz, px, py, pz, 0.55F, 0.42F);
		int glow = TornadoElementalVisual.blendChillGlow(layerT);
		spawnTintedDust(client, stationary, vx, UPWARD_DRIFT, vz, px, py, pz, glow, tintDustScale);
		spawnTintedDust(
			client,
			stationary,
			vx * 0.6,
			UPWARD_DRIFT * 1.1,
			vz * 0.6,
			px + random.nextGaussian() * 0.08,
			py + 0.2,
			pz + random.nextGaussian() * 0.08,
			TornadoElementalVisual.CHILL_GLOW_CORE,
			tintDustScale * 1.15F
		);
		if (random.nextFloat() < 0.50F * fade) {
			spawnSmoke(client, stationary, vx, UPWARD_DRIFT * 0.45, vz, ParticleTypes.SNOWFLAKE, px, py + 0.08, pz, 0.4F * smokeScale * fade);
		}
		if (random.nextFloat() < 0.35F * fade) {
			spawnSmoke(client, stationary, vx, UPWARD_DRIFT * 0.35, vz, ParticleTypes.END_ROD, px, py + 0.12, pz, 0.28F * fade);
		}
		if (random.nextFloat() < 0.20F * fade) {
			spawnSmoke(client, stationary, vx, UPWARD_DRIFT, vz, ParticleTypes.CLOUD, px, py + 0.18, pz, 0.75F * smokeScale * fade);
		}
	}

	/**
	 * Soul arm: reduced smoke, a smaller glow dust, one or two souls flung sideways and a chance
	 * of smoke.
	 */
	private static void spawnElementalSoulRing(
		Minecraft client,
		boolean stationary,
		RandomSource random,
		float fade,
		float smokeScale,
		float layerT,
		double vx,
		double vz,
		double px,
		double py,
		double pz,
		float tintDustScale
	) {
		spawnPartialFunnelSmoke(client, stationary, random, fade, layerT, smokeScale, vx, vz, px, py, pz, 0.5F, 0.38F);
		int glow = TornadoElementalVisual.blendSoulGlow(layerT);
		spawnTintedDust(client, stationary, vx, UPWARD_DRIFT, vz, px, py, pz, glow, tintDustScale * 0.65F);
		// The tangent is the arm velocity rotated 90 degrees in the horizontal plane; a stationary
		// funnel has zero velocity, so it stays zero and the souls only rise.
		double tangentX = -vz;
		double tangentZ = vx;
		double tangentLen = Math.sqrt(tangentX * tangentX + tangentZ * tangentZ);
		if (tangentLen > 1.0e-6) {
			tangentX /= tangentLen;
			tangentZ /= tangentLen;
		}
		spawnSoulSpeedEscape(client, random, fade, tangentX, tangentZ, px, py, pz);
		if (random.nextFloat() < 0.32F * fade) {
			spawnSmoke(client, stationary, vx, UPWARD_DRIFT, vz, ParticleTypes.SMOKE, px, py + 0.15, pz, 0.55F * smokeScale * fade);
		}
	}

	/**
	 * Smaller version of the default smoke used by the variant emitters: cosy smoke on every call,
	 * white smoke 0.10 higher with 0.34 × fade chance, each scaled by its own multiplier.
	 */
	private static void spawnPartialFunnelSmoke(
		Minecraft client,
		boolean stationary,
		RandomSource random,
		float fade,
		float layerT,
		float smokeScale,
		double vx,
		double vz,
		double px,
		double py,
		double pz,
		float cosyMult,
		float whiteMult
	) {
		float cosyScale = Mth.lerp(layerT, COSY_SMOKE_SCALE_BASE, COSY_SMOKE_SCALE_TOP) * fade * smokeScale * cosyMult;
		float whiteScale = Mth.lerp(layerT, WHITE_SMOKE_SCALE_BASE, WHITE_SMOKE_SCALE_TOP) * fade * smokeScale * whiteMult;
		spawnSmoke(client, stationary, vx, UPWARD_DRIFT, vz, ParticleTypes.CAMPFIRE_COSY_SMOKE, px, py, pz, cosyScale);
		if (random.nextFloat() < 0.34F * fade) {
			spawnSmoke(client, stationary, vx, UPWARD_DRIFT * 0.9, vz, ParticleTypes.WHITE_SMOKE, px, py + 0.10, pz, whiteScale);
		}
	}

	/**
	 * Souls are created directly with their velocity, not through spawnSmoke, so the stationary
	 * flag does not affect them.
	 */
	private static void spawnSoulSpeedEscape(
		Minecraft client,
		RandomSource random,
		float fade,
		double tangentX,
		double tangentZ,
		double px,
		double py,
		double pz
	) {
		// One or two souls, each jittered up to 0.3 blocks horizontally.
		int count = 1 + random.nextInt(2);
		for (int i = 0; i < count; i++) {
			double offsetX = (random.nextDouble() - 0.5) * 0.6;
			double offsetZ = (random.nextDouble() - 0.5) * 0.6;
			double soulX = px + offsetX;
			double soulY = py + 0.1;
			double soulZ = pz + offsetZ;
			// Souls move against the tangent at 0.2 blocks per tick and rise at 0.1.
			double soulVx = -tangentX * 0.2;
			double soulVz = -tangentZ * 0.2;
			Particle particle = client.particleEngine.createParticle(
				ParticleTypes.SOUL,
				soulX,
				soulY,
				soulZ,
				soulVx,
				0.1,
				soulVz
			);
			// createParticle can return null, in which case this soul is skipped.
			if (particle != null) {
				particle.setLifetime(20);
				particle.scale(1.0F * fade);
			}
		}
	}

	/**
	 * Maps funnel size to a smoke factor from 0.48 to 1.0, weighting height 72% and top radius
	 * 28%. Height 75.165 gives heightT 0.5, radius 5.6 gives widthT 0.5, so sizeT 0.5 gives 0.74.
	 */
	private static float resolveSmokeScale(float funnelHeightBlocks, float funnelTopRadius) {
		float heightT = Mth.clamp((funnelHeightBlocks - 20.0F) / 110.33F, 0.0F, 1.0F);
		float widthT = Mth.clamp((funnelTopRadius - 1.2F) / 8.8F, 0.0F, 1.0F);
		float sizeT = Mth.clamp(heightT * 0.72F + widthT * 0.28F, 0.0F, 1.0F);
		return Mth.lerp(sizeT, 0.48F, 1.0F);
	}

	/**
	 * Nether and End use the level's top minus 6; other dimensions start from 192.33, adjusted by
	 * the dimension's cloud-height attribute when it defines one.
	 */
	private static float resolveCloudHeight(ClientLevel level) {
		if (level.dimension() == Level.NETHER || level.dimension() == Level.END) {
			return level.getMaxY() - 6.0F;
		}
		float cloudHeight = 192.33F;
		EnvironmentAttributeMap attributes = level.dimensionType().attributes();
		if (attributes.contains(EnvironmentAttributes.CLOUD_HEIGHT)) {
			cloudHeight = attributes.applyModifier(EnvironmentAttributes.CLOUD_HEIGHT, cloudHeight);
		}
		return cloudHeight;
	}

	/**
	 * Places the funnel: the top is capped at the cloud height and the bottom lies heightBlocks
	 * below, never under the world floor. Entity y 150, height 100, clouds 192.33 gives
	 * 92.33..192.33, so the funnel extends below the entity.
	 */
	private static FunnelColumn resolveFunnelColumn(
		ClientLevel level,
		double entityY,
		float funnelHeightBlocks,
		float strength,
		TornadoClassification form
	) {
		double cloudY = resolveCloudHeight(level);
		float heightBlocks = Mth.clamp(funnelHeightBlocks, 20.0F, 130.33F);
		double funnelTop = Math.min(cloudY, entityY + heightBlocks);
		double funnelBottom = funnelTop - heightBlocks;
		funnelBottom = Math.max(level.getMinY(), funnelBottom);
		// If the floor clamp lifted the bottom above the entity, the funnel restarts at the entity
		// and the top is recapped at the clouds.
		if (entityY < funnelBottom) {
			funnelBottom = entityY;
			funnelTop = Math.min(cloudY, funnelBottom + heightBlocks);
		}
		// Span is at least 4, so even a squashed funnel gets spaced layers.
		double span = Math.max(4.0, funnelTop - funnelBottom);
		// About one layer per 1.2 blocks, clamped to 8..88; a 50-block span gives ceil(41.67) + 1
		// = 43.
		int layers = Mth.ceil(span / 1.2) + 1;
		layers = Mth.clamp(layers, 8, 88);
		// Forms other than TORNADO shrink with strength: 43 layers at strength 0.5 become 21,
		// never fewer than 4.
		if (form != TornadoClassification.TORNADO) {
			layers = Math.max(4, (int) (layers * strength));
		}
		// Spacing spans the full height; 50 blocks over 43 layers is about 1.19 per layer.
		double layerStep = span / Math.max(1, layers - 1);
		return new FunnelColumn(funnelBottom, funnelTop, layers, layerStep);
	}

	/**
	 * Floor and top world heights, layer count and spacing of one tornado's column for this tick.
	 */
	private record FunnelColumn(double floorY, double topY, int layers, double layerStep) {
	}

	/**
	 * Computes a ring's shape: radius, sideways lean, trailing drag and velocity scale, all
	 * growing toward the top of the funnel.
	 */
	private static PillarOffset computePillarOffset(
		double layerT,
		float layerBase,
		float age,
		double travelX,
		double travelZ,
		boolean stationary,
		double funnelTopRadius
	) {
		float wobblePhase = age * WOBBLE_PHASE_SPEED + (float) layerT * 5.0F + layerBase * 0.15F;
		double wobblePulse = 1.0 + WOBBLE_PULSE_AMOUNT * Mth.sin(wobblePhase);
		// Radius runs from 0.55 at the floor to the top radius, plus a pulsing wobble; at layerT
		// 0.5, top radius 5 and pulse 1 it is 2.775 + 0.34 = 3.115.
		double radius = Mth.lerp(layerT, 0.55, funnelTopRadius) + layerT * WOBBLE_RADIUS_MAX * wobblePulse;

		double leanX = 0.0;
		double leanZ = 0.0;
		double leanWave = layerT * WOBBLE_LEAN_MAX * Mth.sin(wobblePhase + 1.2F);
		// Moving funnels lean perpendicular to travel, or along x alone when the travel length is
		// near zero; stationary ones lean in a direction that circles with the wobble phase.
		if (!stationary) {
			double len = Math.sqrt(travelX * travelX + travelZ * travelZ);
			if (len > 1.0e-6) {
				double dirX = travelX / len;
				double dirZ = travelZ / len;
				leanX = -dirZ * leanWave;
				leanZ = dirX * leanWave;
			} else {
				leanX = leanWave;
			}
		} else {
			leanX = Mth.cos(wobblePhase + 0.7F) * leanWave;
			leanZ = Mth.sin(wobblePhase + 0.7F) * leanWave;
		}

		double dragX = 0.0;
		double dragZ = 0.0;
		double velocityScale = 1.0;
		// Drag and the velocity cut apply only to moving funnels, and the drag only when travel
		// has a usable direction.
		if (!stationary) {
			double len = Math.sqrt(travelX * travelX + travelZ * travelZ);
			if (len > 1.0e-6) {
				double dirX = travelX / len;
				double dirZ = travelZ / len;
				dragX = -dirX * DRAG_OFFSET_MAX * layerT;
				dragZ = -dirZ * DRAG_OFFSET_MAX * layerT;
			}
			velocityScale = 1.0 - layerT * DRAG_VELOCITY_TOP_REDUCTION;
		}

		return new PillarOffset(radius, leanX, leanZ, dragX, dragZ, velocityScale);
	}

	private record PillarOffset(
		double radius,
		double leanX,
		double leanZ,
		double dragX,
		double dragZ,
		double velocityScale
	) {
		/**
		 * Circular offset for an arm angle, shifted by the lean; drag is added separately by the
		 * caller.
		 */
		double offsetX(float angle) {
			return Mth.cos(angle) * radius + leanX;
		}

		double offsetZ(float angle) {
			return Mth.sin(angle) * radius + leanZ;
		}
	}

	/**
	 * Horizontal travel per tick from the position delta; when the entity has not moved since the
	 * last tick, the synced delta movement is used. Callers read only x and z.
	 */
	private static Vec3 horizontalMotionPerTick(TornadoEntity tornado) {
		double dx = tornado.getX() - tornado.xo;
		double dz = tornado.getZ() - tornado.zo;
		if (dx == 0.0 && dz == 0.0) {
			Vec3 synced = tornado.getDeltaMovement();
			dx = synced.x;
			dz = synced.z;
		}
		return new Vec3(dx, UPWARD_DRIFT, dz);
	}

	/**
	 * Spawns a particle at the given velocity with the lifetime chosen by type and the given
	 * scale. For moving funnels the velocity is set again after creation so the particle travels
	 * with the funnel.
	 */
	private static void spawnSmoke(
		Minecraft client,
		boolean stationary,
		double vx,
		double vy,
		double vz,
		ParticleOptions type,
		double x,
		double y,
		double z,
		float scale
	) {
		Particle particle = client.particleEngine.createParticle(type, x, y, z, vx, vy, vz);
		if (particle == null) {
			return;
		}
		int lifetime = type == ParticleTypes.WHITE_SMOKE
			? WHITE_SMOKE_LIFETIME_TICKS
			: COSY_SMOKE_LIFETIME_TICKS;
		particle.setLifetime(lifetime);
		particle.scale(scale);
		if (!stationary) {
			particle.setParticleSpeed(vx, vy, vz);
		}
	}

	/**
	 * Spawns a coloured dust particle of the given ARGB and size with a fixed lifetime,
	 * re-applying velocity for moving funnels the same way spawnSmoke does.
	 */
	private static void spawnTintedDust(
		Minecraft client,
		boolean stationary,
		double vx,
		double vy,
		double vz,
		double x,
		double y,
		double z,
		int argb,
		float scale
	) {
		DustParticleOptions dust = new DustParticleOptions(argb, scale);
		Particle particle = client.particleEngine.createParticle(dust, x, y, z, vx, vy, vz);
		if (particle == null) {
			return;
		}
		particle.setLifetime(TINTED_DUST_LIFETIME_TICKS);
		if (!stationary) {
			particle.setParticleSpeed(vx, vy, vz);
		}
	}
}

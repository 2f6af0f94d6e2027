/*
 * Decides when an entity held by a tornado breaks free at once, and which elytra or riptide
 * physics it may use. tickTrapBreakAttempts runs levitation releases first, then tests each
 * previously trapped entity for an escape tool: an ender pearl in use, a spin attack, an elytra
 * firework boost, Wind Charged, or a mace with density. A successful escape clears the boost
 * grace, hands the entity to TornadoInteractionScheduler and may grant an advancement. Two static
 * collections keyed by UUID carry state between calls: firework grace counters and entities under
 * simulated storm rain.
 */
package net.jaldelio.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.jaldelio.advancement.GalesAdvancements;
import net.jaldelio.advancement.ModCriteria;
import net.jaldelio.entity.PocketCloudLiftHandler;
import net.jaldelio.entity.TornadoEntity;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Trap break-out rules: Ender Pearl use, auto spin attack, elytra firework boost, Wind Charged,
 * or a Density mace while inside the vortex — instant free with trap immunity.
 */
public final class TornadoTrapEscape {

	/** Short fall-flying boost grace after the last contact rocket attaches/fires. */
	private static final Map<UUID, Integer> FIREWORK_BOOST_GRACE_TICKS = new HashMap<>();

	/**
	 * A detected rocket resets the counter to 8. Each later detection without a rocket spends one,
	 * so the boost still counts for eight more checks.
	 */
	private static final int FIREWORK_BOOST_GRACE_MAX = 8;

	/** Entities receiving simulated thunderstorm rain from a water tornado. */
	private static final Set<UUID> WATER_TORNADO_STORM_RAIN = new HashSet<>();

	private TornadoTrapEscape() {
	}

	public static void markWaterTornadoStormRain(UUID entityId) {
		WATER_TORNADO_STORM_RAIN.add(entityId);
	}

	public static void clearWaterTornadoStormRain(UUID entityId) {
		WATER_TORNADO_STORM_RAIN.remove(entityId);
	}

	/** Storm rain at the entity's position or simulated rain under a water tornado vortex. */
	public static boolean simulatesThunderstormRain(Entity entity) {
		if (WATER_TORNADO_STORM_RAIN.contains(entity.getUUID())) {
			return true;
		}
		return TornadoRainExposure.hasStormRainAt(entity.level(), entity.blockPosition());
	}

	public static void tickTrapBreakAttempts(ServerLevel level, Set<UUID> previouslyTrapped) {
		// Levitation releases run over the same set before any escape test.
		TornadoTrapRules.tickLevitationReleases(level, previouslyTrapped);
		for (UUID entityId : previouslyTrapped) {
			Entity entity = level.getEntity(entityId);
			if (entity != null) {
				// Only entities found in this level are tested, and the escape result is not used
				// here.
				tryInstantEscape(entity);
			}
		}
	}

	/**
	 * Swimming pose while in a tornado, except for elytra wearers.
	 */
	public static boolean shouldUseSwimmingPose(LivingEntity living) {
		return !isWearingElytra(living);
	}

	/**
	 * Elytra physics only count during real flight or propulsion — not standing upright while
	 * being thrown.
	 */
	public static boolean shouldAllowElytraPhysics(LivingEntity living) {
		if (!isWearingElytra(living)) {
			return false;
		}
		// These checks only read state: unlike detectElytraFireworkBoost, this method never starts
		// or spends a grace window.
		if (living.isFallFlying() || isUsingFireworkRocket(living)) {
			return true;
		}
		if (living.hasPassenger(e -> e instanceof FireworkRocketEntity)) {
			return true;
		}
		if (hasAttachedBoostRocket(living)) {
			return true;
		}
		return hasFireworkBoostGrace(living.getUUID());
	}

	private static boolean hasFireworkBoostGrace(UUID entityId) {
		Integer ticks = FIREWORK_BOOST_GRACE_TICKS.get(entityId);
		return ticks != null && ticks > 0;
	}

	public static boolean tryInstantEscape(Entity entity) {
		// All checks come before any state change, so a failed attempt leaves maps and trap state
		// untouched.
		if (!(entity instanceof LivingEntity living) || !living.isAlive()) {
			return false;
		}
		if (!isUnderTrapControl(entity)) {
			return false;
		}
		if (!detectEscapeTool(living)) {
			return false;
		}
		clearFireworkBoostGrace(entity.getUUID());
		// The storm check is taken before the entity is freed. Only a player escaping a storm that
		// counts for trap advancements earns FLYING_LESSONS.
		boolean naturalTrap = isUnderNaturalTornadoTrap(living);
		TornadoInteractionScheduler.freeFromTrapWithImmunity(entity);
		if (living instanceof ServerPlayer player && naturalTrap) {
			GalesAdvancements.grant(player, ModCriteria.FLYING_LESSONS);
		}
		return true;
	}

	/**
	 * Under trap control inside a storm that counts for trap advancements.
	 */
	public static boolean isUnderNaturalTornadoTrap(LivingEntity living) {
		if (!isUnderTrapControl(living)) {
			return false;
		}
		if (living.level() instanceof ServerLevel serverLevel) {
			return StormProximity.countsForTrapAdvancements(
				StormProximity.findContainingStorm(serverLevel, living.position()));
		}
		return false;
	}

	/**
	 * Any anti-grav controlled entity may attempt a break, unless carried by a pocket cloud lift.
	 */
	public static boolean isUnderTrapControl(Entity entity) {
		UUID entityId = entity.getUUID();
		// Pocket cloud carrying overrides every other signal, including no gravity.
		if (PocketCloudLiftHandler.isCarried(entityId)) {
			return false;
		}
		// Any one of no gravity, an orbit state or a tracked trap is enough, so a no-gravity
		// entity counts even without a tornado.
		return entity.isNoGravity()
				|| TornadoInteractionScheduler.hasOrbitState(entityId)
				|| TornadoInteractionScheduler.isTrackedTrap(entityId);
	}

	private static boolean detectEscapeTool(LivingEntity living) {
		// The first matching tool wins. The firework check can start or spend a grace window, so
		// the Wind Charged and mace checks run only after it fails.
		if (living.isUsingItem() && living.getUseItem().is(Items.ENDER_PEARL)) {
			return true;
		}
		if (living.isAutoSpinAttack()) {
			return true;
		}
		if (detectElytraFireworkBoost(living)) {
			return true;
		}
		if (living.hasEffect(MobEffects.WIND_CHARGED)) {
			return true;
		}
		return isHoldingDensityMace(living);
	}

	/** Density enchantment on a Mace in either hand. */
	private static boolean isHoldingDensityMace(LivingEntity living) {
		return getDensityLevel(living, living.getMainHandItem()) > 0
				|| getDensityLevel(living, living.getOffhandItem()) > 0;
	}

	private static int getDensityLevel(LivingEntity living, ItemStack stack) {
		if (stack.isEmpty() || !stack.is(Items.MACE)) {
			return 0;
		}
		// Density is looked up by identifier in the default namespace; if the registry lacks it,
		// no mace counts.
		Optional<Holder.Reference<Enchantment>> density = living.level().registryAccess()
			.lookupOrThrow(Registries.ENCHANTMENT)
			.get(Identifier.withDefaultNamespace("density"));
		if (density.isEmpty()) {
			return 0;
		}
		return EnchantmentHelper.getItemEnchantmentLevel(density.get(), stack);
	}

	public static boolean isWaterTornadoEnvironment(Level level, TornadoEntity tornado) {
		if (TornadoMovement.isTravelingOverWater(level, tornado.getX(), tornado.getY(), tornado.getZ())) {
			return true;
		}
		// Carried water debris keeps the tornado a water tornado after it leaves the water.
		return TornadoSurfaceDebris.get(tornado.getSurfaceDebrisPacked(), TornadoSurfaceDebris.Kind.WATER) > 0;
	}

	public static boolean isLavaTornadoEnvironment(Level level, TornadoEntity tornado) {
		if (TornadoMovement.isRidingLava(level, tornado.getX(), tornado.getY(), tornado.getZ())) {
			return true;
		}
		// Burn contact also covers fire blocks under the tornado, not only lava.
		if (TornadoSurfaceSampler.samplesBurnContact(level, tornado.getX(), tornado.getY(), tornado.getZ())) {
			return true;
		}
		return TornadoSurfaceDebris.get(tornado.getSurfaceDebrisPacked(), TornadoSurfaceDebris.Kind.LAVA) > 0;
	}

	public static boolean isHoldingRiptideTrident(LivingEntity living) {
		// getOrThrow throws if riptide is absent from the registry, unlike the optional density
		// lookup.
		Holder<Enchantment> riptide = living.level().registryAccess()
			.lookupOrThrow(Registries.ENCHANTMENT)
			.getOrThrow(Enchantments.RIPTIDE);
		return getRiptideLevel(living.getMainHandItem(), riptide) > 0
				|| getRiptideLevel(living.getOffhandItem(), riptide) > 0;
	}

	private static int getRiptideLevel(ItemStack stack, Holder<Enchantment> riptide) {
		if (stack.isEmpty() || !stack.is(Items.TRIDENT)) {
			return 0;
		}
		return EnchantmentHelper.getItemEnchantmentLevel(riptide, stack);
	}

	/**
	 * Riptide physics require a water tornado and a spin attack, or a riptide trident held or in use.
	 */
	public static boolean shouldAllowRiptidePhysics(LivingEntity living, TornadoEntity tornado) {
		// Without a water tornado, no spin attack or trident enables riptide physics.
		if (!isWaterTornadoEnvironment(living.level(), tornado)) {
			return false;
		}
		return living.isAutoSpinAttack()
				|| isHoldingRiptideTrident(living)
				|| isChargingRiptideTrident(living);
	}

	private static boolean isChargingRiptideTrident(LivingEntity living) {
		if (!living.isUsingItem()) {
			return false;
		}
		Holder<Enchantment> riptide = living.level().registryAccess()
			.lookupOrThrow(Registries.ENCHANTMENT)
			.getOrThrow(Enchantments.RIPTIDE);
		return getRiptideLevel(living.getUseItem(), riptide) > 0;
	}

	/**
	 * Firework boost while wearing elytra; a detected rocket starts a short grace window, and a
	 * strong upward fall-flying velocity also counts.
	 */
	private static boolean detectElytraFireworkBoost(LivingEntity living) {
		if (!isWearingElytra(living)) {
			return false;
		}
		// Each live rocket signal refreshes the grace to its full value. A stored grace is spent
		// only after all three signals fail.
		if (isUsingFireworkRocket(living)) {
			markFireworkBoostGrace(living.getUUID());
			return true;
		}
		if (living.hasPassenger(
			e -> e instanceof FireworkRocketEntity)) {
			markFireworkBoostGrace(living.getUUID());
			return true;
		}
		if (hasAttachedBoostRocket(living)) {
			markFireworkBoostGrace(living.getUUID());
			return true;
		}
		if (consumeFireworkBoostGrace(living.getUUID())) {
			return true;
		}
		// Without any rocket or grace, a fall-flying climb fast enough still counts as a boost.
		if (living.isFallFlying() && hasStrongElytraBoost(living)) {
			return true;
		}
		return false;
	}

	private static boolean isWearingElytra(LivingEntity living) {
		return living.getItemBySlot(EquipmentSlot.CHEST).is(Items.ELYTRA);
	}

	private static boolean isUsingFireworkRocket(LivingEntity living) {
		if (!living.isUsingItem()) {
			return false;
		}
		return living.getUseItem().is(Items.FIREWORK_ROCKET);
	}

	private static boolean hasAttachedBoostRocket(LivingEntity living) {
		Level level = living.level();
		// Rockets within 1.25 blocks of the bounding box count if this entity owns them or carries
		// them as passengers.
		AABB box = living.getBoundingBox().inflate(1.25);
		return !level.getEntities(
			EntityTypeTest.forClass(FireworkRocketEntity.class),
			box,
			rocket -> rocket.getOwner() == living || living.hasPassenger(rocket)
		).isEmpty();
	}

	private static boolean hasStrongElytraBoost(LivingEntity living) {
		Vec3 velocity = living.getDeltaMovement();
		// Upward speed must exceed 0.38 per tick and horizontal speed about 0.245 (square root of
		// 0.06); velocity (0.2, 0.4, 0.2) gives 0.08 and passes.
		return velocity.y > 0.38 && velocity.horizontalDistanceSqr() > 0.06;
	}

	private static void markFireworkBoostGrace(UUID entityId) {
		FIREWORK_BOOST_GRACE_TICKS.put(entityId, FIREWORK_BOOST_GRACE_MAX);
	}

	private static boolean consumeFireworkBoostGrace(UUID entityId) {
		Integer ticks = FIREWORK_BOOST_GRACE_TICKS.get(entityId);
		// A spent or missing counter is removed so finished entries do not linger in the map.
		if (ticks == null || ticks <= 0) {
			FIREWORK_BOOST_GRACE_TICKS.remove(entityId);
			return false;
		}
		FIREWORK_BOOST_GRACE_TICKS.put(entityId, ticks - 1);
		return true;
	}

	static void clearFireworkBoostGrace(UUID entityId) {
		FIREWORK_BOOST_GRACE_TICKS.remove(entityId);
	}

	/**
	 * Keeps trapped entities above water while a water tornado travels along the surface.
	 */
	public static double adjustOrbitYForWaterTornado(
		Level level,
		TornadoEntity tornado,
		double orbitY,
		double entityX,
		double entityZ
	) {
		if (!isWaterTornadoEnvironment(level, tornado)) {
			return orbitY;
		}
		double tornadoX = tornado.getX();
		double tornadoY = tornado.getY();
		double tornadoZ = tornado.getZ();
		// The water surface is looked up under the entity first, then under the tornado;
		// NEGATIVE_INFINITY is the no-water result for both.
		double waterSurface = TornadoMovement.resolveWaterSurfaceY(level, entityX, entityZ, tornadoY);
		if (waterSurface == Double.NEGATIVE_INFINITY) {
			waterSurface = TornadoMovement.resolveWaterSurfaceY(level, tornadoX, tornadoZ, tornadoY);
		}
		if (waterSurface == Double.NEGATIVE_INFINITY) {
			return orbitY;
		}
		// This only raises the orbit: orbitY 61.5 with the surface at 62.0 becomes 62.12, and a
		// higher orbit is unchanged.
		return Math.max(orbitY, waterSurface + 0.12);
	}
}

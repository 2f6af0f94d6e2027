/*
 * Decides which entities a tornado may pull in, and releases trapped living entities that gain
 * levitation. canBeTrapped rejects leashed mobs, the immune types and levitating living entities,
 * while other non-living entities pass. tickLevitationReleases is called by
 * TornadoTrapEscape.tickTrapBreakAttempts before its escape checks, and tryApplyReleaseNausea
 * applies a random effect on release.
 */
package net.jaldelio.util;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.jaldelio.compat.VanillaEntities;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.happyghast.HappyGhast;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.breeze.Breeze;

/**
 * Server-authoritative trap eligibility: leashing, levitation, type immunity.
 */
public final class TornadoTrapRules {

	private TornadoTrapRules() {
	}

	public static boolean canBeTrapped(Entity entity) {
		// The leash check comes first, so a leashed mob is excluded whatever its type or effects.
		if (entity instanceof Mob mob && mob.isLeashed()) {
			return false;
		}
		if (entity instanceof LivingEntity living) {
			if (isTypeImmune(living)) {
				return false;
			}
			// Levitation blocks pull-in.
			return !hasLevitation(living);
		}
		return true;
	}

	/** Ghasts, happy ghasts, phantoms, breezes and iron golems are never trapped. */
	public static boolean isTypeImmune(LivingEntity living) {
		return living instanceof Ghast
				|| living instanceof HappyGhast
				|| living instanceof Phantom
				|| living instanceof Breeze
				|| living instanceof IronGolem;
	}

	public static boolean hasLevitation(LivingEntity living) {
		return living.hasEffect(MobEffects.LEVITATION);
	}

	public static void tickLevitationReleases(ServerLevel level, Set<UUID> previouslyTrapped) {
		for (UUID entityId : previouslyTrapped) {
			Entity entity = level.getEntity(entityId);
			if (!(entity instanceof LivingEntity living) || !living.isAlive()) {
				continue;
			}
			// Entities no longer under trap control are skipped, so levitation alone releases only
			// entities still held.
			if (!TornadoTrapEscape.isUnderTrapControl(entity)) {
				continue;
			}
			if (hasLevitation(living)) {
				TornadoInteractionScheduler.releaseImmediately(entity);
			}
		}
	}

	/** 20% chance of nausea on release. */
	public static void tryApplyReleaseNausea(LivingEntity living) {
		// nextDouble returns a value in [0, 1), so 0.20 and above return early, leaving a 20%
		// chance.
		if (ThreadLocalRandom.current().nextDouble() >= 0.20) {
			return;
		}
		// 160 ticks, eight seconds at 20 ticks per second, at amplifier 0, not ambient, with
		// particles and icon shown.
		living.addEffect(new MobEffectInstance(MobEffects.NAUSEA, 20 * 8, 0, false, true, true));
	}

	public static boolean isBreeze(Entity entity) {
		// This compares the exact entity type, unlike the instanceof checks in isTypeImmune.
		return entity.getType() == VanillaEntities.BREEZE;
	}
}

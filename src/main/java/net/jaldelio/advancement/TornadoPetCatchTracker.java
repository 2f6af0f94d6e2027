/*
 * Grants RAININ_DOGS_AND_CATS to nearby living players once a single tornado has captured at least
 * one cat and one wolf. Each capture that counts is recorded against the tornado's UUID in a
 * concurrent map. The entry is cleared when the advancement is granted, or when forget is called
 * for that tornado.
 */
package net.jaldelio.advancement;

import java.util.EnumSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.jaldelio.entity.TornadoEntity;
import net.jaldelio.util.StormProximity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.phys.AABB;

public final class TornadoPetCatchTracker {
	private static final double OBSERVE_RADIUS = 72.0;
	/**
	 * The set of pet kinds each tornado has captured so far; an entry exists only from its first
	 * cat or wolf capture until the grant or forget.
	 */
	private static final Map<UUID, EnumSet<PetKind>> CAUGHT = new ConcurrentHashMap<>();

	private enum PetKind {
		CAT,
		WOLF
	}

	private TornadoPetCatchTracker() {}

	public static void onTrapCapture(ServerLevel level, TornadoEntity tornado, Entity entity) {
		if (!StormProximity.countsForTrapAdvancements(tornado)) {
			return;
		}
		PetKind kind = classify(entity);
		if (kind == null) {
			return;
		}

		// Captures are recorded as kinds, not counts, so capturing two cats leaves the set at
		// {CAT} and does not grant anything.
		EnumSet<PetKind> caught = CAUGHT.computeIfAbsent(tornado.getUUID(), ignored -> EnumSet.noneOf(PetKind.class));
		caught.add(kind);
		if (caught.contains(PetKind.CAT) && caught.contains(PetKind.WOLF)) {
			grantObservers(level, tornado);
			// The entry is removed right after the grant, so the same tornado has to capture both
			// kinds again before it can grant a second time.
			CAUGHT.remove(tornado.getUUID());
		}
	}

	public static void forget(UUID tornadoId) {
		CAUGHT.remove(tornadoId);
	}

	private static PetKind classify(Entity entity) {
		if (entity instanceof Cat) {
			return PetKind.CAT;
		}
		if (entity instanceof Wolf) {
			return PetKind.WOLF;
		}
		return null;
	}

	private static void grantObservers(ServerLevel level, TornadoEntity tornado) {
		// The tornado's bounding box is grown by 72 blocks on every side, and any living player
		// whose box touches the result gets the advancement.
		AABB box = tornado.getBoundingBox().inflate(OBSERVE_RADIUS);
		for (ServerPlayer player : level.getEntitiesOfClass(ServerPlayer.class, box, LivingEntity::isAlive)) {
			GalesAdvancements.grant(player, ModCriteria.RAININ_DOGS_AND_CATS);
		}
	}
}

/*
 * Builds DamageSource objects for the mod's three damage types from the level's damage-source
 * factory. The two tornado variants pass the tornado as the source entity; hail passes none.
 */
package net.jaldelio.damage;

import net.jaldelio.entity.TornadoEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;

public final class GalesDamageSources {
	private GalesDamageSources() {
	}

	public static DamageSource hail(ServerLevel level) {
		return level.damageSources().source(ModDamageTypes.HAIL);
	}

	public static DamageSource tornadoDebris(ServerLevel level, TornadoEntity tornado) {
		return level.damageSources().source(ModDamageTypes.TORNADO_DEBRIS, tornado);
	}

	public static DamageSource tornadoCollision(ServerLevel level, TornadoEntity tornado) {
		return level.damageSources().source(ModDamageTypes.TORNADO_COLLISION, tornado);
	}
}

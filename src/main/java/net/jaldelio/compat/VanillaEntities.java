/*
 * Re-exposes the vanilla entity types the mod uses so callers need only this one class. Each field
 * aliases the matching EntityTypes entry, so these references are the very same objects and
 * compare equal with ==. The set spans lightning, block displays, flying or hovering mobs, and a
 * few animals. Adding a type means adding one more field that aliases its EntityTypes constant.
 */
package net.jaldelio.compat;

import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.animal.bee.Bee;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.breeze.Breeze;

/** Vanilla entity type references used by the mod. */
public final class VanillaEntities {
	/**
	 * Block displays are the only display variant aliased here; item and text displays are not
	 * included.
	 */
	public static final EntityType<Display.BlockDisplay> BLOCK_DISPLAY = EntityTypes.BLOCK_DISPLAY;
	public static final EntityType<LightningBolt> LIGHTNING_BOLT = EntityTypes.LIGHTNING_BOLT;
	public static final EntityType<Breeze> BREEZE = EntityTypes.BREEZE;
	public static final EntityType<Ghast> GHAST = EntityTypes.GHAST;
	public static final EntityType<Vex> VEX = EntityTypes.VEX;
	public static final EntityType<Phantom> PHANTOM = EntityTypes.PHANTOM;
	public static final EntityType<Bee> BEE = EntityTypes.BEE;
	public static final EntityType<Bat> BAT = EntityTypes.BAT;
	public static final EntityType<Allay> ALLAY = EntityTypes.ALLAY;
	public static final EntityType<WitherBoss> WITHER = EntityTypes.WITHER;
	public static final EntityType<Parrot> PARROT = EntityTypes.PARROT;
	public static final EntityType<Chicken> CHICKEN = EntityTypes.CHICKEN;

	/**
	 * Private constructor: the class only carries constants and is never instantiated.
	 */
	private VanillaEntities() {
	}
}

// Stand-in for the vanilla entity types the mod reads through EntityTypes (the same objects as EntityType's).
package net.minecraft.world.entity;

import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.animal.bee.Bee;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.breeze.Breeze;
import net.minecraft.world.entity.npc.villager.Villager;

public final class EntityTypes {
    public static final EntityType<ItemEntity> ITEM = EntityType.ITEM;
    public static final EntityType<Display.BlockDisplay> BLOCK_DISPLAY = EntityType.BLOCK_DISPLAY;
    public static final EntityType<Display.ItemDisplay> ITEM_DISPLAY = EntityType.ITEM_DISPLAY;
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = EntityType.LIGHTNING_BOLT;
    public static final EntityType<Breeze> BREEZE = EntityType.BREEZE;
    public static final EntityType<Ghast> GHAST = EntityType.GHAST;
    public static final EntityType<Vex> VEX = EntityType.VEX;
    public static final EntityType<Phantom> PHANTOM = EntityType.PHANTOM;
    public static final EntityType<Bee> BEE = EntityType.BEE;
    public static final EntityType<Bat> BAT = EntityType.BAT;
    public static final EntityType<Allay> ALLAY = EntityType.ALLAY;
    public static final EntityType<WitherBoss> WITHER = EntityType.WITHER;
    public static final EntityType<Parrot> PARROT = EntityType.PARROT;
    public static final EntityType<Chicken> CHICKEN = EntityType.CHICKEN;
    public static final EntityType<Villager> VILLAGER = EntityType.VILLAGER;

    private EntityTypes() {
    }
}

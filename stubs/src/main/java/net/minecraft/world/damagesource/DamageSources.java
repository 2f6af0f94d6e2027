// Stand-in for Minecraft's DamageSources: builds damage sources from the level's damage type registry.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DamageSources {
    @Nullable
    private final HolderLookup.Provider registries;
    private final Map<ResourceKey<DamageType>, Holder<DamageType>> fallback = new HashMap<>();

    public DamageSources(@Nullable HolderLookup.Provider registries) {
        this.registries = registries;
    }

    // The registry's holder; a built-in holder when the registry lacks the type.
    public Holder<DamageType> holder(ResourceKey<DamageType> key) {
        if (registries != null) {
            try {
                var found = registries.lookupOrThrow(Registries.DAMAGE_TYPE).get(key);
                if (found.isPresent()) {
                    return found.get();
                }
            } catch (RuntimeException ignored) {
                // no damage type registry: fall back below
            }
        }
        return fallback.computeIfAbsent(key, k -> {
            Holder.Reference<DamageType> holder = new Holder.Reference<>(k, new DamageType(DamageTypes.msgId(k), 0.1F));
            DamageTypes.vanillaTags().forEach((tag, members) -> {
                if (members.contains(k)) {
                    holder.bindTag(tag);
                }
            });
            return holder;
        });
    }

    public DamageSource source(ResourceKey<DamageType> key) {
        return new DamageSource(holder(key));
    }

    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity entity) {
        return new DamageSource(holder(key), entity);
    }

    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(holder(key), direct, causing);
    }

    /**
     * Each of these calls builds a new DamageSource. Minecraft instead returns one shared instance
     * for each fixed type, so identity comparisons between calls behave differently.
     */
    public DamageSource inFire() { return source(DamageTypes.IN_FIRE); }
    public DamageSource lightningBolt() { return source(DamageTypes.LIGHTNING_BOLT); }
    public DamageSource onFire() { return source(DamageTypes.ON_FIRE); }
    public DamageSource lava() { return source(DamageTypes.LAVA); }
    public DamageSource hotFloor() { return source(DamageTypes.HOT_FLOOR); }
    public DamageSource inWall() { return source(DamageTypes.IN_WALL); }
    public DamageSource cramming() { return source(DamageTypes.CRAMMING); }
    public DamageSource drown() { return source(DamageTypes.DROWN); }
    public DamageSource starve() { return source(DamageTypes.STARVE); }
    public DamageSource cactus() { return source(DamageTypes.CACTUS); }
    public DamageSource fall() { return source(DamageTypes.FALL); }
    public DamageSource flyIntoWall() { return source(DamageTypes.FLY_INTO_WALL); }
    public DamageSource fellOutOfWorld() { return source(DamageTypes.FELL_OUT_OF_WORLD); }
    public DamageSource generic() { return source(DamageTypes.GENERIC); }
    public DamageSource magic() { return source(DamageTypes.MAGIC); }
    public DamageSource wither() { return source(DamageTypes.WITHER); }
    public DamageSource dragonBreath() { return source(DamageTypes.DRAGON_BREATH); }
    public DamageSource dryOut() { return source(DamageTypes.DRY_OUT); }
    public DamageSource sweetBerryBush() { return source(DamageTypes.SWEET_BERRY_BUSH); }
    public DamageSource freeze() { return source(DamageTypes.FREEZE); }
    public DamageSource stalagmite() { return source(DamageTypes.STALAGMITE); }
    public DamageSource genericKill() { return source(DamageTypes.GENERIC_KILL); }
    public DamageSource fallingBlock(Entity entity) { return source(DamageTypes.FALLING_BLOCK, entity); }
    public DamageSource sting(LivingEntity entity) { return source(DamageTypes.STING, entity); }
    public DamageSource mobAttack(LivingEntity entity) { return source(DamageTypes.MOB_ATTACK, entity); }
    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }
    public DamageSource thrown(Entity direct, @Nullable Entity causing) { return source(DamageTypes.THROWN, direct, causing); }
    public DamageSource windCharge(Entity direct, @Nullable LivingEntity causing) { return source(DamageTypes.WIND_CHARGE, direct, causing); }
    public DamageSource fireworks(Entity direct, @Nullable Entity causing) { return source(DamageTypes.FIREWORKS, direct, causing); }
    /**
     * Minecraft picks player_explosion when both entities are given; this stub always uses
     * explosion.
     */
    public DamageSource explosion(@Nullable Entity direct, @Nullable Entity causing) { return source(DamageTypes.EXPLOSION, direct, causing); }

    public DamageSource badRespawnPointExplosion(Vec3 position) {
        return new DamageSource(holder(DamageTypes.BAD_RESPAWN_POINT), position);
    }
}

// Stand-in for Minecraft's DamageTypes: keys of the vanilla damage types (values built in by bootstrap).
package net.minecraft.world.damagesource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;

public interface DamageTypes {
    List<ResourceKey<DamageType>> VANILLA = new ArrayList<>();
    ResourceKey<DamageType> IN_FIRE = register("in_fire");
    ResourceKey<DamageType> CAMPFIRE = register("campfire");
    ResourceKey<DamageType> LIGHTNING_BOLT = register("lightning_bolt");
    ResourceKey<DamageType> ON_FIRE = register("on_fire");
    ResourceKey<DamageType> LAVA = register("lava");
    ResourceKey<DamageType> HOT_FLOOR = register("hot_floor");
    ResourceKey<DamageType> IN_WALL = register("in_wall");
    ResourceKey<DamageType> CRAMMING = register("cramming");
    ResourceKey<DamageType> DROWN = register("drown");
    ResourceKey<DamageType> STARVE = register("starve");
    ResourceKey<DamageType> CACTUS = register("cactus");
    ResourceKey<DamageType> FALL = register("fall");
    ResourceKey<DamageType> ENDER_PEARL = register("ender_pearl");
    ResourceKey<DamageType> FLY_INTO_WALL = register("fly_into_wall");
    ResourceKey<DamageType> FELL_OUT_OF_WORLD = register("out_of_world");
    ResourceKey<DamageType> GENERIC = register("generic");
    ResourceKey<DamageType> MAGIC = register("magic");
    ResourceKey<DamageType> WITHER = register("wither");
    ResourceKey<DamageType> DRAGON_BREATH = register("dragon_breath");
    ResourceKey<DamageType> DRY_OUT = register("dry_out");
    ResourceKey<DamageType> SWEET_BERRY_BUSH = register("sweet_berry_bush");
    ResourceKey<DamageType> FREEZE = register("freeze");
    ResourceKey<DamageType> STALAGMITE = register("stalagmite");
    ResourceKey<DamageType> FALLING_BLOCK = register("falling_block");
    ResourceKey<DamageType> FALLING_ANVIL = register("falling_anvil");
    ResourceKey<DamageType> FALLING_STALACTITE = register("falling_stalactite");
    ResourceKey<DamageType> STING = register("sting");
    ResourceKey<DamageType> MOB_ATTACK = register("mob_attack");
    ResourceKey<DamageType> MOB_ATTACK_NO_AGGRO = register("mob_attack_no_aggro");
    ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack");
    ResourceKey<DamageType> ARROW = register("arrow");
    ResourceKey<DamageType> TRIDENT = register("trident");
    ResourceKey<DamageType> MOB_PROJECTILE = register("mob_projectile");
    ResourceKey<DamageType> FIREWORKS = register("fireworks");
    ResourceKey<DamageType> FIREBALL = register("fireball");
    ResourceKey<DamageType> UNATTRIBUTED_FIREBALL = register("unattributed_fireball");
    ResourceKey<DamageType> WITHER_SKULL = register("wither_skull");
    ResourceKey<DamageType> THROWN = register("thrown");
    ResourceKey<DamageType> INDIRECT_MAGIC = register("indirect_magic");
    ResourceKey<DamageType> THORNS = register("thorns");
    ResourceKey<DamageType> EXPLOSION = register("explosion");
    ResourceKey<DamageType> PLAYER_EXPLOSION = register("player_explosion");
    ResourceKey<DamageType> SONIC_BOOM = register("sonic_boom");
    ResourceKey<DamageType> BAD_RESPAWN_POINT = register("bad_respawn_point");
    ResourceKey<DamageType> OUTSIDE_BORDER = register("outside_border");
    ResourceKey<DamageType> GENERIC_KILL = register("generic_kill");
    ResourceKey<DamageType> WIND_CHARGE = register("wind_charge");
    ResourceKey<DamageType> MACE_SMASH = register("mace_smash");

    private static ResourceKey<DamageType> register(String path) {
        ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(path));
        VANILLA.add(key);
        return key;
    }

    // Message ids of vanilla types whose id differs from the path.
    static String msgId(ResourceKey<DamageType> key) {
        String path = key.identifier().getPath();
        return switch (path) {
            case "in_fire", "campfire" -> "inFire";
            case "lightning_bolt" -> "lightningBolt";
            case "on_fire" -> "onFire";
            case "hot_floor" -> "hotFloor";
            case "in_wall" -> "inWall";
            case "fly_into_wall" -> "flyIntoWall";
            case "out_of_world" -> "outOfWorld";
            case "dragon_breath" -> "dragonBreath";
            case "dry_out" -> "dryout";
            case "sweet_berry_bush" -> "sweetBerryBush";
            case "falling_block" -> "fallingBlock";
            case "falling_anvil" -> "anvil";
            case "falling_stalactite" -> "fallingStalactite";
            case "mob_attack", "mob_attack_no_aggro" -> "mob";
            case "player_attack" -> "player";
            case "wither_skull" -> "witherSkull";
            case "unattributed_fireball" -> "onFire";
            case "indirect_magic" -> "indirectMagic";
            case "player_explosion" -> "explosion.player";
            case "sonic_boom" -> "sonic_boom";
            case "bad_respawn_point" -> "badRespawnPoint";
            case "outside_border" -> "outsideBorder";
            case "generic_kill" -> "genericKill";
            case "wind_charge" -> "windCharge";
            case "mace_smash" -> "mace_smash";
            default -> path;
        };
    }

    // The vanilla damage type tags the code reads, with their members (bound by whoever fills the registry).
    static Map<TagKey<DamageType>, List<ResourceKey<DamageType>>> vanillaTags() {
        // Minecraft's data defines many more damage type tags than these five.
        return Map.of(DamageTypeTags.IS_FIRE, List.of(IN_FIRE, CAMPFIRE, ON_FIRE, LAVA, HOT_FLOOR, UNATTRIBUTED_FIREBALL, FIREBALL),
                DamageTypeTags.BYPASSES_INVULNERABILITY, List.of(FELL_OUT_OF_WORLD, GENERIC_KILL),
                DamageTypeTags.BYPASSES_RESISTANCE, List.of(FELL_OUT_OF_WORLD, GENERIC_KILL),
                DamageTypeTags.BYPASSES_COOLDOWN, List.of(FELL_OUT_OF_WORLD, GENERIC_KILL, STARVE),
                DamageTypeTags.NO_KNOCKBACK, List.of(FALL, FLY_INTO_WALL, FELL_OUT_OF_WORLD, GENERIC_KILL, WITHER, FREEZE,
                        DROWN, STARVE, IN_WALL, CRAMMING, MAGIC, ON_FIRE, LAVA, HOT_FLOOR, LIGHTNING_BOLT));
    }

    // Registers the vanilla damage types (used by whoever fills the damage type registry).
    static void bootstrap(BiConsumer<ResourceKey<DamageType>, DamageType> register) {
        for (ResourceKey<DamageType> key : VANILLA) {
            // Every type is registered with exhaustion 0.1 and nothing else. Minecraft's bootstrap
            // sets the exhaustion per type, some at 0.0, and also sets scaling, effects and death
            // message kind, which this stub's DamageType lacks.
            register.accept(key, new DamageType(msgId(key), 0.1F));
        }
    }
}

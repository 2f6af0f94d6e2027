/*
 * Declares the mod's tornado and hail game rules in one category, registering each one while the
 * class initializes, and provides typed readers for them. Every rule gets a default value and an
 * id in the gales_storms namespace. bootstrap must run after that registration. It checks the
 * registry, and on its first call it adds aliases from the gales_hails namespace to the current
 * ids. The readers come in pairs: one takes GameRules and the other takes a ServerLevel and
 * forwards to that level's rules. matchesPullTarget turns the pull mode into an entity filter.
 */
package net.jaldelio.gamerule;

import net.fabricmc.fabric.api.gamerule.v1.GameRuleBuilder;
import net.jaldelio.JaldeLioMod;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleCategory;
import net.minecraft.world.level.gamerules.GameRules;

public final class TornadoGameRules {
    /**
     * Namespace of the older rule ids that alias maps onto the current gales_storms ids.
     */
    private static final String LEGACY_NAMESPACE = "gales_hails";
    /**
     * Set once aliasing has been attempted, so later bootstrap calls neither alias nor log again.
     * It stays true even when every alias was skipped or rejected.
     */
    private static boolean legacyAliasesRegistered;

    /**
     * Static fields initialize in declaration order, so this category must come before the rule
     * builders that reference it.
     */
    public static final GameRuleCategory TORNADO_CATEGORY = GameRuleCategory.register(
            Identifier.fromNamespaceAndPath("gales_storms", "tornado")
    );

    /**
     * Enum rules list every constant as a supported value, so any value of the enum can be set.
     */
    public static final GameRule<TornadoPullMode> TORNADO_PULL = GameRuleBuilder.forEnum(TornadoPullMode.players_and_mobs)
            .supportedValues(TornadoPullMode.values())
            .category(TORNADO_CATEGORY)
            .buildAndRegister(ruleId("tornado_pull"));

    public static final GameRule<TornadoDestructionMode> TORNADO_DESTRUCTION = GameRuleBuilder.forEnum(TornadoDestructionMode.limited)
            .supportedValues(TornadoDestructionMode.values())
            .category(TORNADO_CATEGORY)
            .buildAndRegister(ruleId("tornado_destruction"));

    /**
     * The boolean rules below all default to true, so every hail and tornado effect is on in a new
     * world until it is turned off.
     */
    public static final GameRule<Boolean> TORNADO_BURN_FLAMMABLES = GameRuleBuilder.forBoolean(true)
            .category(TORNADO_CATEGORY)
            .buildAndRegister(ruleId("tornado_burn_flammables"));

    public static final GameRule<Boolean> TORNADO_FREEZE_WATER = GameRuleBuilder.forBoolean(true)
            .category(TORNADO_CATEGORY)
            .buildAndRegister(ruleId("tornado_freeze_water"));

    public static final GameRule<Boolean> TORNADO_STORMS = GameRuleBuilder.forBoolean(true)
            .category(TORNADO_CATEGORY)
            .buildAndRegister(ruleId("tornado_storms"));

    public static final GameRule<Boolean> HAIL = GameRuleBuilder.forBoolean(true)
            .category(TORNADO_CATEGORY)
            .buildAndRegister(ruleId("hail"));

    public static final GameRule<Boolean> HAIL_DAMAGE = GameRuleBuilder.forBoolean(true)
            .category(TORNADO_CATEGORY)
            .buildAndRegister(ruleId("hail_damage"));

    public static final GameRule<Boolean> TORNADO_DEBRIS = GameRuleBuilder.forBoolean(true)
            .category(TORNADO_CATEGORY)
            .buildAndRegister(ruleId("tornado_debris"));

    public static final GameRule<Boolean> TORNADO_DEBRIS_DAMAGE = GameRuleBuilder.forBoolean(true)
            .category(TORNADO_CATEGORY)
            .buildAndRegister(ruleId("tornado_debris_damage"));

    private TornadoGameRules() {
    }

    /**
     * Builds an id in the gales_storms namespace; for example, ruleId("hail") gives
     * gales_storms:hail. The rule fields and the check in bootstrap both use it, so their keys
     * agree.
     */
    private static Identifier ruleId(String path) {
        return Identifier.fromNamespaceAndPath("gales_storms", path);
    }

    /**
     * Calling this static method first initializes the class, which runs every buildAndRegister
     * above. The check that follows therefore fails only if that registration never reached
     * BuiltInRegistries.GAME_RULE.
     */
    public static void bootstrap() {
        Registry<GameRule<?>> registry = BuiltInRegistries.GAME_RULE;
        // Only tornado_pull is probed; the other rules are not checked.
        if (!registry.containsKey(ruleId("tornado_pull"))) {
            throw new IllegalStateException("Tornado gamerules were not registered in GAME_RULE registry");
        }
        if (!legacyAliasesRegistered) {
            registerLegacyAliases(registry);
            legacyAliasesRegistered = true;
            JaldeLioMod.LOGGER.info("Tornado gamerules registered for world settings and /gamerule");
        }
    }

    private static void registerLegacyAliases(Registry<GameRule<?>> registry) {
        if (legacyAliasesRegistered) {
            return;
        }
        // Each legacy id reuses the current path; for example, gales_hails:hail is aliased to
        // gales_storms:hail.
        alias(registry, TORNADO_PULL, "tornado_pull");
        alias(registry, TORNADO_DESTRUCTION, "tornado_destruction");
        alias(registry, TORNADO_BURN_FLAMMABLES, "tornado_burn_flammables");
        alias(registry, TORNADO_FREEZE_WATER, "tornado_freeze_water");
        alias(registry, TORNADO_STORMS, "tornado_storms");
        alias(registry, HAIL, "hail");
        alias(registry, HAIL_DAMAGE, "hail_damage");
        alias(registry, TORNADO_DEBRIS, "tornado_debris");
        alias(registry, TORNADO_DEBRIS_DAMAGE, "tornado_debris_damage");
    }

    /**
     * Skips the rule when it has no registry key, when that key no longer resolves, or when the
     * legacy id already resolves, so an existing entry is never overwritten.
     */
    private static void alias(Registry<GameRule<?>> registry, GameRule<?> rule, String path) {
        Identifier legacy = Identifier.fromNamespaceAndPath(LEGACY_NAMESPACE, path);
        Identifier current = registry.getKey(rule);
        if (current == null || registry.get(current) == null || registry.get(legacy) != null) {
            return;
        }
        // A rejected alias is swallowed, so it neither stops the remaining aliases nor fails
        // bootstrap.
        try {
            registry.addAlias(legacy, current);
        } catch (IllegalArgumentException ignored) {
            // Alias rejected; the current keys keep working.
        }
    }

    /**
     * Each reader pair returns the rule's current value. The ServerLevel overload reads that
     * level's GameRules, so both overloads agree for the same level.
     */
    public static TornadoPullMode pullMode(GameRules rules) {
        return rules.get(TORNADO_PULL);
    }

    public static TornadoPullMode pullMode(ServerLevel level) {
        return pullMode(level.getGameRules());
    }

    public static TornadoDestructionMode destructionMode(GameRules rules) {
        return rules.get(TORNADO_DESTRUCTION);
    }

    public static TornadoDestructionMode destructionMode(ServerLevel level) {
        return destructionMode(level.getGameRules());
    }

    public static boolean burnFlammablesEnabled(GameRules rules) {
        return rules.get(TORNADO_BURN_FLAMMABLES);
    }

    public static boolean burnFlammablesEnabled(ServerLevel level) {
        return burnFlammablesEnabled(level.getGameRules());
    }

    public static boolean freezeWaterEnabled(GameRules rules) {
        return rules.get(TORNADO_FREEZE_WATER);
    }

    public static boolean freezeWaterEnabled(ServerLevel level) {
        return freezeWaterEnabled(level.getGameRules());
    }

    public static boolean tornadoStormsEnabled(GameRules rules) {
        return rules.get(TORNADO_STORMS);
    }

    public static boolean tornadoStormsEnabled(ServerLevel level) {
        return tornadoStormsEnabled(level.getGameRules());
    }

    public static boolean hailEnabled(GameRules rules) {
        return rules.get(HAIL);
    }

    public static boolean hailEnabled(ServerLevel level) {
        return hailEnabled(level.getGameRules());
    }

    public static boolean hailDamageEnabled(GameRules rules) {
        return rules.get(HAIL_DAMAGE);
    }

    public static boolean hailDamageEnabled(ServerLevel level) {
        return hailDamageEnabled(level.getGameRules());
    }

    public static boolean tornadoDebrisEnabled(GameRules rules) {
        return rules.get(TORNADO_DEBRIS);
    }

    public static boolean tornadoDebrisEnabled(ServerLevel level) {
        return tornadoDebrisEnabled(level.getGameRules());
    }

    public static boolean tornadoDebrisDamageEnabled(GameRules rules) {
        return rules.get(TORNADO_DEBRIS_DAMAGE);
    }

    public static boolean tornadoDebrisDamageEnabled(ServerLevel level) {
        return tornadoDebrisDamageEnabled(level.getGameRules());
    }

    /**
     * This switch must cover every TornadoPullMode constant, so a new constant needs a new case
     * here.
     */
    public static boolean matchesPullTarget(ServerLevel level, Entity entity) {
        return switch (pullMode(level)) {
            case neither -> false;
            // This mode matches more than its name says: any LivingEntity, players included, plus
            // boats and minecarts. The players_only and mobs_only modes never match vehicles.
            case players_and_mobs -> entity instanceof LivingEntity
                    || entity instanceof AbstractBoat
                    || entity instanceof AbstractMinecart;
            case players_only -> entity instanceof Player;
            // Here a mob means any LivingEntity that is not a Player.
            case mobs_only -> entity instanceof LivingEntity && !(entity instanceof Player);
        };
    }
}

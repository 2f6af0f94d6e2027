// Stand-in for Minecraft's GameRules: the vanilla rules (registered in GAME_RULE) and one level's current values.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static final GameRule<Boolean> ADVANCE_TIME = bool("advance_time", GameRuleCategory.UPDATES, true);
    public static final GameRule<Boolean> ADVANCE_WEATHER = bool("advance_weather", GameRuleCategory.UPDATES, true);
    public static final GameRule<Integer> RANDOM_TICK_SPEED = integer("random_tick_speed", GameRuleCategory.UPDATES, 3, 0, Integer.MAX_VALUE);
    public static final GameRule<Boolean> MOB_GRIEFING = bool("mob_griefing", GameRuleCategory.MOBS, true);
    public static final GameRule<Boolean> SPAWN_MOBS = bool("spawn_mobs", GameRuleCategory.SPAWNING, true);
    public static final GameRule<Boolean> SPAWNER_BLOCKS_WORK = bool("spawner_blocks_work", GameRuleCategory.SPAWNING, true);
    public static final GameRule<Boolean> KEEP_INVENTORY = bool("keep_inventory", GameRuleCategory.PLAYER, false);
    public static final GameRule<Boolean> NATURAL_HEALTH_REGENERATION = bool("natural_health_regeneration", GameRuleCategory.PLAYER, true);
    public static final GameRule<Boolean> FALL_DAMAGE = bool("fall_damage", GameRuleCategory.PLAYER, true);
    public static final GameRule<Boolean> FIRE_DAMAGE = bool("fire_damage", GameRuleCategory.PLAYER, true);
    public static final GameRule<Boolean> DROWNING_DAMAGE = bool("drowning_damage", GameRuleCategory.PLAYER, true);
    public static final GameRule<Boolean> FREEZE_DAMAGE = bool("freeze_damage", GameRuleCategory.PLAYER, true);
    public static final GameRule<Boolean> BLOCK_DROPS = bool("block_drops", GameRuleCategory.DROPS, true);
    public static final GameRule<Boolean> ENTITY_DROPS = bool("entity_drops", GameRuleCategory.DROPS, true);
    public static final GameRule<Boolean> SHOW_DEATH_MESSAGES = bool("show_death_messages", GameRuleCategory.CHAT, true);
    public static final GameRule<Boolean> SHOW_ADVANCEMENT_MESSAGES = bool("show_advancement_messages", GameRuleCategory.CHAT, true);
    public static final GameRule<Boolean> SEND_COMMAND_FEEDBACK = bool("send_command_feedback", GameRuleCategory.CHAT, true);
    public static final GameRule<Integer> MAX_ENTITY_CRAMMING = integer("max_entity_cramming", GameRuleCategory.MOBS, 24, 0, Integer.MAX_VALUE);

    private final Map<GameRule<?>, Object> values = new HashMap<>();

    private static GameRule<Boolean> bool(String name, GameRuleCategory category, boolean def) {
        return Registry.register(BuiltInRegistries.GAME_RULE, Identifier.withDefaultNamespace(name), GameRule.booleanRule(category, def));
    }

    private static GameRule<Integer> integer(String name, GameRuleCategory category, int def, int min, int max) {
        return Registry.register(BuiltInRegistries.GAME_RULE, Identifier.withDefaultNamespace(name), GameRule.intRule(category, def, min, max));
    }

    // Makes sure the vanilla rules are registered.
    public static void bootstrap() {
    }

    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) {
        Object v = values.get(rule);
        return v == null ? rule.defaultValue() : (T) v;
    }

    public <T> void set(GameRule<T> rule, T value, MinecraftServer server) {
        // The server argument is ignored, so setting a rule runs no change handling, whereas
        // Minecraft uses the server to apply the changed rule.
        values.put(rule, value);
    }

    public <T> boolean setFromString(GameRule<T> rule, String text, MinecraftServer server) {
        Optional<T> parsed = rule.parse(text);
        parsed.ifPresent(v -> set(rule, v, server));
        return parsed.isPresent();
    }

    public <T> String getAsString(GameRule<T> rule) {
        return rule.serialize(get(rule));
    }

    public void assignFrom(GameRules other, MinecraftServer server) {
        // Copies only the stored overrides, and the server is ignored here as well.
        values.clear();
        values.putAll(other.values);
    }
}

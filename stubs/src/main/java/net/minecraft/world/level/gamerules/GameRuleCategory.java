// Stand-in for Minecraft's GameRuleCategory: a named group of game rules (for /gamerule listings and screens).
package net.minecraft.world.level.gamerules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.resources.Identifier;

public record GameRuleCategory(Identifier id) {
    private static final List<GameRuleCategory> CATEGORIES = new ArrayList<>();

    public static final GameRuleCategory PLAYER = register(Identifier.withDefaultNamespace("player"));
    public static final GameRuleCategory MOBS = register(Identifier.withDefaultNamespace("mobs"));
    public static final GameRuleCategory SPAWNING = register(Identifier.withDefaultNamespace("spawning"));
    public static final GameRuleCategory DROPS = register(Identifier.withDefaultNamespace("drops"));
    public static final GameRuleCategory UPDATES = register(Identifier.withDefaultNamespace("updates"));
    public static final GameRuleCategory CHAT = register(Identifier.withDefaultNamespace("chat"));
    public static final GameRuleCategory MISC = register(Identifier.withDefaultNamespace("misc"));

    public static synchronized GameRuleCategory register(Identifier id) {
        GameRuleCategory category = new GameRuleCategory(id);
        if (!CATEGORIES.contains(category)) {
            CATEGORIES.add(category);
        }
        return category;
    }

    public static synchronized List<GameRuleCategory> all() {
        return Collections.unmodifiableList(new ArrayList<>(CATEGORIES));
    }

    public String getDescriptionId() {
        return "gamerule.category." + id.getNamespace() + "." + id.getPath();
    }
}

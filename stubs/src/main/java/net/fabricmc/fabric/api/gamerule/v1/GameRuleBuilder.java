// Stand-in for Fabric API's GameRuleBuilder: builds a boolean, integer or enum GameRule and registers it in GAME_RULE.
package net.fabricmc.fabric.api.gamerule.v1;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleCategory;

public final class GameRuleBuilder<T> {
    private final Function<GameRuleBuilder<T>, GameRule<T>> factory;
    private GameRuleCategory category = GameRuleCategory.MISC;
    private int minValue = Integer.MIN_VALUE;
    private int maxValue = Integer.MAX_VALUE;
    private Object[] supportedValues;

    private GameRuleBuilder(Function<GameRuleBuilder<T>, GameRule<T>> factory) {
        this.factory = factory;
    }

    public static GameRuleBuilder<Boolean> forBoolean(boolean defaultValue) {
        return new GameRuleBuilder<>(b -> GameRule.booleanRule(b.category, defaultValue));
    }

    public static GameRuleBuilder<Integer> forInteger(int defaultValue) {
        return new GameRuleBuilder<>(b -> GameRule.intRule(b.category, defaultValue, b.minValue, b.maxValue));
    }

    @SuppressWarnings("unchecked")
    public static <E extends Enum<E>> GameRuleBuilder<E> forEnum(E defaultValue) {
        Class<E> type = defaultValue.getDeclaringClass();
        return new GameRuleBuilder<>(b -> GameRule.enumRule(b.category, type, defaultValue,
                b.supportedValues != null ? (E[]) b.supportedValues : type.getEnumConstants()));
    }

    public GameRuleBuilder<T> category(GameRuleCategory category) {
        this.category = category;
        return this;
    }

    public GameRuleBuilder<T> minValue(int minValue) {
        this.minValue = minValue;
        return this;
    }

    public GameRuleBuilder<T> maxValue(int maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    @SafeVarargs
    public final GameRuleBuilder<T> supportedValues(T... values) {
        this.supportedValues = values;
        return this;
    }

    public GameRule<T> build() {
        return factory.apply(this);
    }

    public GameRule<T> buildAndRegister(Identifier id) {
        return Registry.register(BuiltInRegistries.GAME_RULE, id, build());
    }
}

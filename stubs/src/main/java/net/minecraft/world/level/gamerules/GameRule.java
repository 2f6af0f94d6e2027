// Stand-in for Minecraft's GameRule: a typed rule (value class, default, category) parsed from and written as text.
package net.minecraft.world.level.gamerules;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Function;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class GameRule<T> {
    private final GameRuleCategory category;
    private final Class<T> valueClass;
    private final T defaultValue;
    private final Function<String, Optional<T>> parser;
    private final Function<T, String> serializer;
    private final List<String> suggestions;

    public GameRule(GameRuleCategory category, Class<T> valueClass, T defaultValue,
                    Function<String, Optional<T>> parser, Function<T, String> serializer, List<String> suggestions) {
        this.category = category;
        this.valueClass = valueClass;
        this.defaultValue = defaultValue;
        this.parser = parser;
        this.serializer = serializer;
        this.suggestions = List.copyOf(suggestions);
    }

    public static GameRule<Boolean> booleanRule(GameRuleCategory category, boolean defaultValue) {
        return new GameRule<>(category, Boolean.class, defaultValue, s -> switch (s) {
            case "true" -> Optional.of(Boolean.TRUE);
            case "false" -> Optional.of(Boolean.FALSE);
            default -> Optional.empty();
        }, String::valueOf, List.of("true", "false"));
    }

    public static GameRule<Integer> intRule(GameRuleCategory category, int defaultValue, int min, int max) {
        return new GameRule<>(category, Integer.class, defaultValue, s -> {
            try {
                int v = Integer.parseInt(s.trim());
                return v >= min && v <= max ? Optional.of(v) : Optional.empty();
            } catch (NumberFormatException e) {
                return Optional.empty();
            }
        }, String::valueOf, List.of());
    }

    public static <E extends Enum<E>> GameRule<E> enumRule(GameRuleCategory category, Class<E> cls, E defaultValue, E[] supported) {
        List<E> allowed = Arrays.asList(supported);
        return new GameRule<>(category, cls, defaultValue, s -> {
            for (E e : allowed) {
                if (e.name().equals(s) || e.name().toLowerCase(Locale.ROOT).equals(s)) return Optional.of(e);
            }
            return Optional.empty();
        }, Enum::name, allowed.stream().map(Enum::name).toList());
    }

    public GameRuleCategory category() {
        return category;
    }

    public Class<T> valueClass() {
        return valueClass;
    }

    public T defaultValue() {
        return defaultValue;
    }

    // The accepted words (booleans, enum names); empty for free-form numbers.
    public List<String> suggestions() {
        return suggestions;
    }

    public Optional<T> parse(String text) {
        return parser.apply(text);
    }

    public String serialize(T value) {
        return serializer.apply(value);
    }

    @SuppressWarnings("unchecked")
    public String serializeObject(Object value) {
        return serializer.apply((T) value);
    }

    public Identifier getIdentifier() {
        return BuiltInRegistries.GAME_RULE.getKey(this);
    }

    public String id() {
        Identifier id = getIdentifier();
        return id == null ? "unregistered" : id.toString();
    }

    public String getDescriptionId() {
        Identifier id = getIdentifier();
        return id == null ? "gamerule.unregistered" : "gamerule." + id.getNamespace() + "." + id.getPath();
    }

    @Override
    public String toString() {
        return id();
    }
}

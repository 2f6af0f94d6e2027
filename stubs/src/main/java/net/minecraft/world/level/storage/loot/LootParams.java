// Stand-in for Minecraft's LootParams: the level and named values a loot roll sees.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;
    private final LootContextParamSet paramSet;

    private LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params, LootContextParamSet paramSet) {
        this.level = level;
        this.params = Map.copyOf(params);
        this.paramSet = paramSet;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public LootContextParamSet getParamSet() {
        return paramSet;
    }

    @SuppressWarnings("unchecked")
    public <T> T getParameter(LootContextParam<T> key) {
        T value = (T) params.get(key);
        if (value == null) {
            throw new IllegalStateException("Missing loot parameter " + key.name());
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public <T> T getOptionalParameter(LootContextParam<T> key) {
        return (T) params.get(key);
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder withParameter(LootContextParam<T> key, T value) {
            params.put(key, value);
            return this;
        }

        public <T> Builder withOptionalParameter(LootContextParam<T> key, T value) {
            if (value != null) params.put(key, value);
            return this;
        }

        public ServerLevel getLevel() {
            return level;
        }

        public LootParams create(LootContextParamSet set) {
            // Only the required parameters are checked here. Minecraft also throws when a
            // parameter outside the set's allowed ones was given.
            for (LootContextParam<?> required : set.required()) {
                if (!params.containsKey(required)) {
                    throw new IllegalArgumentException("Missing required loot parameter " + required.name() + " for " + set.name());
                }
            }
            return new LootParams(level, params, set);
        }
    }
}

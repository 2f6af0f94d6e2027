// Stand-in for Minecraft's SimpleCriterionTrigger: keeps listeners per player; trigger() awards the ones whose instance passes.
package net.minecraft.advancements.criterion;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance> implements CriterionTrigger<T> {
    private final Map<PlayerAdvancements, Set<CriterionTrigger.Listener<T>>> players = new IdentityHashMap<>();

    @Override
    public final synchronized void addPlayerListener(PlayerAdvancements playerAdvancements, CriterionTrigger.Listener<T> listener) {
        players.computeIfAbsent(playerAdvancements, key -> new LinkedHashSet<>()).add(listener);
    }

    @Override
    public final synchronized void removePlayerListener(PlayerAdvancements playerAdvancements, CriterionTrigger.Listener<T> listener) {
        Set<CriterionTrigger.Listener<T>> listeners = players.get(playerAdvancements);
        if (listeners != null) {
            listeners.remove(listener);
            if (listeners.isEmpty()) {
                players.remove(playerAdvancements);
            }
        }
    }

    @Override
    public final synchronized void removePlayerListeners(PlayerAdvancements playerAdvancements) {
        players.remove(playerAdvancements);
    }

    protected void trigger(ServerPlayer player, Predicate<T> testTrigger) {
        PlayerAdvancements playerAdvancements = PlayerAdvancements.of(player);
        if (playerAdvancements == null) {
            return;
        }
        List<CriterionTrigger.Listener<T>> matched = new ArrayList<>();
        synchronized (this) {
            Set<CriterionTrigger.Listener<T>> listeners = players.get(playerAdvancements);
            if (listeners == null) {
                return;
            }
            for (CriterionTrigger.Listener<T> listener : listeners) {
                T instance = listener.trigger();
                if (testTrigger.test(instance)) {
                    Optional<ContextAwarePredicate> condition = instance.player();
                    if (condition.isEmpty() || condition.get().matches(player)) {
                        matched.add(listener);
                    }
                }
            }
        }
        for (CriterionTrigger.Listener<T> listener : matched) {
            listener.run(playerAdvancements);
        }
    }

    public interface SimpleInstance extends CriterionTriggerInstance {
        /**
         * This stub defaults to no player condition, whereas in Minecraft each instance must
         * supply this method.
         */
        default Optional<ContextAwarePredicate> player() {
            return Optional.empty();
        }
    }
}

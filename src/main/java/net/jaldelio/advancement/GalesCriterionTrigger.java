/*
 * Advancement criterion that carries no conditions: its codec always decodes to the same instance
 * with an empty player predicate, and the one-argument trigger hands the base trigger a test that
 * accepts every instance.
 */
package net.jaldelio.advancement;

import java.util.Optional;

import com.mojang.serialization.Codec;
import net.minecraft.advancements.criterion.ContextAwarePredicate;
import net.minecraft.advancements.criterion.SimpleCriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

/** Criterion trigger with no conditions: fires for the player it is triggered for. */
public class GalesCriterionTrigger extends SimpleCriterionTrigger<GalesCriterionTrigger.TriggerInstance> {
	@Override
	public Codec<TriggerInstance> codec() {
		return TriggerInstance.CODEC;
	}

	public void trigger(ServerPlayer player) {
		// Every instance passes this test, so the only check left is the base class's player
		// handling.
		this.trigger(player, instance -> true);
	}

	public record TriggerInstance(Optional<ContextAwarePredicate> player) implements SimpleCriterionTrigger.SimpleInstance {
		public static final Codec<TriggerInstance> CODEC = Codec.unit(new TriggerInstance(Optional.empty()));
	}
}

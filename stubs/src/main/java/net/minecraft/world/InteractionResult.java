// Stand-in for Minecraft's InteractionResult: the outcome of a use/attack interaction.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public sealed interface InteractionResult
        permits InteractionResult.Success, InteractionResult.Fail, InteractionResult.Pass, InteractionResult.TryEmptyHandInteraction {
    Success SUCCESS = new Success("SUCCESS", null);
    Success SUCCESS_SERVER = new Success("SUCCESS_SERVER", null);
    Success CONSUME = new Success("CONSUME", null);
    Fail FAIL = new Fail();
    Pass PASS = new Pass();
    TryEmptyHandInteraction TRY_WITH_EMPTY_HAND = new TryEmptyHandInteraction();

    default boolean consumesAction() {
        return false;
    }

    record Success(String name, ItemStack heldItemTransformedTo) implements InteractionResult {
        @Override
        public boolean consumesAction() {
            return true;
        }

        public Success heldItemTransformedTo(ItemStack stack) {
            return new Success(name, stack);
        }
    }

    /**
     * Fail does not consume the action here, while in Minecraft Fail.consumesAction returns true,
     * so FAIL stops further handling.
     */
    record Fail() implements InteractionResult {
    }

    record Pass() implements InteractionResult {
    }

    record TryEmptyHandInteraction() implements InteractionResult {
    }
}

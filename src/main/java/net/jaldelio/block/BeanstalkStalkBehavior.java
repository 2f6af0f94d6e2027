/*
 * Registers the beanstalk item as furnace fuel worth 300 ticks and makes the stalk, plant and leaf
 * blocks flammable, with leaves catching fire and spreading it faster than either stalk block.
 */
package net.jaldelio.block;

import net.fabricmc.fabric.api.registry.FlammableBlockRegistry;
import net.fabricmc.fabric.api.registry.FuelValueEvents;

public final class BeanstalkStalkBehavior {
    private BeanstalkStalkBehavior() {
    }

    public static void register() {
        FuelValueEvents.BUILD.register((builder, context) ->
                builder.add(ModBlocks.BEANSTALK.asItem(), 300));

        FlammableBlockRegistry.getDefaultInstance().add(ModBlocks.BEANSTALK, 5, 20);
        FlammableBlockRegistry.getDefaultInstance().add(ModBlocks.BEANSTALK_PLANT, 5, 20);
        FlammableBlockRegistry.getDefaultInstance().add(ModBlocks.BEANSTALK_LEAVES, 30, 60);
    }
}

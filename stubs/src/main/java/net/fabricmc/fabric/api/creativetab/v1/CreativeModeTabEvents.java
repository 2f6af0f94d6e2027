// Stand-in for Fabric API's CreativeModeTabEvents: per-tab events that edit the tab's items after its own generator ran.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public final class CreativeModeTabEvents {
    private static final Map<ResourceKey<CreativeModeTab>, Event<ModifyOutput>> EVENTS = new ConcurrentHashMap<>();

    private CreativeModeTabEvents() {
    }

    public static Event<ModifyOutput> modifyOutputEvent(ResourceKey<CreativeModeTab> key) {
        return EVENTS.computeIfAbsent(key, k -> EventFactory.createArrayBacked(ModifyOutput.class, listeners -> output -> {
            for (ModifyOutput listener : listeners) {
                listener.modifyOutput(output);
            }
        }));
    }

    /** Rebuilds every registered tab: its generator, then its modify-output event (the creative inventory calls this). */
    public static void rebuildTabContents() {
        for (var entry : BuiltInRegistries.CREATIVE_MODE_TAB.entrySet()) {
            CreativeModeTab tab = entry.getValue();
            FabricCreativeModeTabOutput output = new FabricCreativeModeTabOutput(tab.generateDisplayItems());
            Event<ModifyOutput> event = EVENTS.get(entry.getKey());
            if (event != null) {
                event.invoker().modifyOutput(output);
            }
            List<ItemStack> items = output.getDisplayStacks();
            tab.setDisplayItems(items);
        }
    }

    @FunctionalInterface
    public interface ModifyOutput {
        void modifyOutput(FabricCreativeModeTabOutput output);
    }
}

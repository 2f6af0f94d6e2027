// Stand-in for Minecraft's Bootstrap: registers the vanilla content once (built-in registries, then fire odds).
package net.minecraft.server;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.FireBlock;

public final class Bootstrap {
    private static volatile boolean isBootstrapped;

    private Bootstrap() {
    }

    public static synchronized void bootStrap() {
        if (isBootstrapped) {
            return;
        }
        isBootstrapped = true;
        BuiltInRegistries.bootStrap();
        FireBlock.bootStrap();
    }
}

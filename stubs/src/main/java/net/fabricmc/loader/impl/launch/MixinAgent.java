// Stand-in for Fabric Loader's class loading: a Java agent that weaves the mods' mixins into classes as they load.
package net.fabricmc.loader.impl.launch;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    private static final String[] WOVEN_PACKAGES = {"net/minecraft/", "net/diebuddies/", "com/mojang/", "sereneseasons/"};

    private MixinAgent() {}

    public static void premain(String args, Instrumentation instrumentation) {
        Knot.initMixin();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                // Only classes under the listed prefixes pass through Mixin here, and only on
                // first definition, whereas Fabric Loader's class loader offers every class it
                // loads.
                if (name == null || redefined != null || !woven(name)) {
                    return null;
                }
                IMixinTransformer transformer = StandInMixinService.transformer;
                String dotted = name.replace('/', '.');
                try {
                    byte[] out = transformer.transformClassBytes(dotted, dotted, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    System.err.println("Mixin could not transform " + dotted);
                    t.printStackTrace();
                    throw t;
                }
            }
        });
    }

    private static boolean woven(String name) {
        for (String prefix : WOVEN_PACKAGES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}

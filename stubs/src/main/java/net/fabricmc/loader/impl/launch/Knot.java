// Stand-in for Fabric Loader's launcher: reads fabric.mod.json, starts Mixin, calls the entrypoints and starts the game.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Knot implements FabricLoader {
    public static final Knot LOADER = new Knot();

    private final Set<String> modIds = new HashSet<>();
    private final Map<String, List<String>> entrypointNames = new LinkedHashMap<>();
    private final Map<String, List<Object>> entrypoints = new LinkedHashMap<>();
    private final List<String> mixinConfigs = new ArrayList<>();
    private boolean mixinStarted;
    private boolean booted;

    private Knot() {
        readModMetadata();
    }

    public static void main(String[] args) throws Exception {
        boot();
        Class.forName("net.minecraft.client.main.Main").getMethod("main", String[].class).invoke(null, (Object) args);
    }

    /** Starts Mixin and adds every mod's mixin configs; the agent calls this before any game class loads. */
    public static synchronized void initMixin() {
        if (LOADER.mixinStarted) {
            return;
        }
        LOADER.mixinStarted = true;
        MixinBootstrap.init();
        MixinExtrasBootstrap.init();
        for (String config : LOADER.mixinConfigs) {
            Mixins.addConfiguration(config);
        }
        try {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not start Mixin", e);
        }
    }

    /** Creates the `main`, `client` and `modmenu` entrypoints and initialises them, once. */
    public static synchronized void boot() {
        if (LOADER.booted) {
            return;
        }
        LOADER.booted = true;
        if (!LOADER.mixinStarted) {
            throw new IllegalStateException("Start the game with -javaagent:<stubs jar> so mixins are woven");
        }
        net.minecraft.server.Bootstrap.bootStrap();
        for (String key : LOADER.entrypointNames.keySet()) {
            List<Object> created = new ArrayList<>();
            for (String name : LOADER.entrypointNames.get(key)) {
                try {
                    created.add(Class.forName(name).getDeclaredConstructor().newInstance());
                } catch (ClassNotFoundException e) {
                    // A named class that is absent is only logged and skipped here, whereas Fabric
                    // Loader stops the launch with an error.
                    System.err.println("[loader] entrypoint " + key + " class not in the build: " + name);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not create entrypoint " + name, e);
                }
            }
            LOADER.entrypoints.put(key, created);
        }
        for (ModInitializer initializer : LOADER.getEntrypoints("main", ModInitializer.class)) {
            initializer.onInitialize();
        }
        for (ClientModInitializer initializer : LOADER.getEntrypoints("client", ClientModInitializer.class)) {
            initializer.onInitializeClient();
        }
    }

    private void readModMetadata() {
        try {
            Enumeration<URL> files = Knot.class.getClassLoader().getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    readMod(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read fabric.mod.json", e);
        }
    }

    private void readMod(JsonObject mod) {
        modIds.add(mod.get("id").getAsString());
        if (mod.has("provides")) {
            mod.getAsJsonArray("provides").forEach(id -> modIds.add(id.getAsString()));
        }
        if (mod.has("entrypoints")) {
            for (Map.Entry<String, JsonElement> entry : mod.getAsJsonObject("entrypoints").entrySet()) {
                for (JsonElement value : entry.getValue().getAsJsonArray()) {
                    // An object entry's adapter field is ignored and the class is built with its
                    // no-argument constructor, whereas Fabric Loader passes such entries to the
                    // named language adapter.
                    String name = value.isJsonObject() ? value.getAsJsonObject().get("value").getAsString() : value.getAsString();
                    entrypointNames.computeIfAbsent(entry.getKey(), k -> new ArrayList<>()).add(name);
                }
            }
        }
        if (mod.has("mixins")) {
            for (JsonElement value : mod.getAsJsonArray("mixins")) {
                // A config's environment field is ignored, so every config is added, whereas
                // Fabric Loader skips configs meant for the other side.
                mixinConfigs.add(value.isJsonObject() ? value.getAsJsonObject().get("config").getAsString() : value.getAsString());
            }
        }
    }

    @Override
    public boolean isModLoaded(String id) {
        // Only ids and provides from fabric.mod.json files count here, whereas Fabric Loader also
        // reports built-in mods such as minecraft and java as loaded.
        return modIds.contains(id);
    }

    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Object entrypoint : entrypoints.getOrDefault(key, List.of())) {
            result.add(type.cast(entrypoint));
        }
        return result;
    }

    @Override
    public Path getGameDir() {
        return Path.of("").toAbsolutePath();
    }

    @Override
    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }
}

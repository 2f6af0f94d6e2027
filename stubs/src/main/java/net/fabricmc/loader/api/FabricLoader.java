// Stand-in for Fabric Loader's FabricLoader: the loaded mods, their entrypoints and the game's folders.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;
import net.fabricmc.loader.impl.launch.Knot;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return Knot.LOADER;
    }

    boolean isModLoaded(String id);

    <T> List<T> getEntrypoints(String key, Class<T> type);

    Path getGameDir();

    Path getConfigDir();
}

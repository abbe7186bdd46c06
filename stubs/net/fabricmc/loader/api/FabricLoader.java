// Stand-in for the Fabric loader's API: the config directory ("config" under the working directory) and the
// loaded mods, which are the one mod whose fabric.mod.json is on the class path.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Optional;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return Loader.INSTANCE;
    }

    Path getConfigDir();

    Optional<ModContainer> getModContainer(String id);

    Collection<ModContainer> getAllMods();

    boolean isDevelopmentEnvironment();
}

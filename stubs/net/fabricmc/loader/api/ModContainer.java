// Stand-in for the Fabric loader's mod container: a loaded mod's metadata, code roots and origin.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;

public interface ModContainer {
    ModMetadata getMetadata();

    List<Path> getRootPaths();

    Optional<ModContainer> getContainingMod();

    ModOrigin getOrigin();
}

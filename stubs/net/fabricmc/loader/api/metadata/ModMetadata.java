// Stand-in for the Fabric loader's mod metadata: the mod's id and version.
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

public interface ModMetadata {
    String getId();

    Version getVersion();

    record Plain(String getId, Version getVersion) implements ModMetadata {
    }
}

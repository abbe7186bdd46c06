// Stand-in for the Fabric loader's mod origin: how a mod was found and the paths it came from.
package net.fabricmc.loader.api.metadata;

import java.nio.file.Path;
import java.util.List;

public interface ModOrigin {
    Kind getKind();

    List<Path> getPaths();

    enum Kind {
        PATH, NESTED, UNKNOWN
    }

    record Plain(Kind getKind, List<Path> getPaths) implements ModOrigin {
    }
}

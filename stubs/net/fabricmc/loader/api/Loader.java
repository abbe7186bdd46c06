// Stand-in for the Fabric loader itself: reads fabric.mod.json from the class path once and holds its mod.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;

final class Loader implements FabricLoader {
    static final Loader INSTANCE = new Loader();

    private final List<ModContainer> mods = new ArrayList<>();

    private Loader() {
        try (InputStream in = Loader.class.getResourceAsStream("/fabric.mod.json")) {
            if (in != null) {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                String id = json.get("id").getAsString();
                String version = json.has("version") ? json.get("version").getAsString() : "0.0.0";
                Path root = Path.of(Loader.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                mods.add(new Mod(new ModMetadata.Plain(id, () -> version), List.of(root)));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    public Path getConfigDir() {
        return Path.of("config").toAbsolutePath();
    }

    public Optional<ModContainer> getModContainer(String id) {
        return mods.stream().filter(mod -> mod.getMetadata().getId().equals(id)).findFirst();
    }

    public Collection<ModContainer> getAllMods() {
        return List.copyOf(mods);
    }

    public boolean isDevelopmentEnvironment() {
        return Boolean.getBoolean("fabric.development");
    }

    private record Mod(ModMetadata metadata, List<Path> roots) implements ModContainer {
        public ModMetadata getMetadata() {
            return metadata;
        }

        public List<Path> getRootPaths() {
            return roots;
        }

        public Optional<ModContainer> getContainingMod() {
            return Optional.empty();
        }

        public ModOrigin getOrigin() {
            return new ModOrigin.Plain(ModOrigin.Kind.PATH, roots);
        }
    }
}

package cyou.rimuru.mrityu.tamper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TamperCheckTest {
    @Test
    void theStartsClassCheckRefusesADuplicatedClassAndPassesTheBuiltProgram(@TempDir Path copy) throws Exception {
        assertNull(TamperCheck.findDuplicateClasses(TamperCheck.class, TamperLoader.class, TamperGuard.class));

        String file = TamperLoader.class.getName().replace('.', '/') + ".class";
        Path second = copy.resolve(file);
        Files.createDirectories(second.getParent());
        try (InputStream in = TamperLoader.class.getClassLoader().getResourceAsStream(file)) {
            Files.copy(in, second);
        }
        URL built = TamperLoader.class.getProtectionDomain().getCodeSource().getLocation();
        try (URLClassLoader loader = new URLClassLoader(new URL[] {built, copy.toUri().toURL()},
                ClassLoader.getPlatformClassLoader())) {
            Class<?> twice = loader.loadClass(TamperLoader.class.getName());
            assertEquals(TamperLoader.class.getName(), TamperCheck.findDuplicateClasses(TamperCheck.class, twice));
        }
    }
}

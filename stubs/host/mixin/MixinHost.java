// Host runner plumbing: the class loader of the stand-in game. Like the Fabric loader, it boots the Mixin
// library with the mod's mixin configs, starts MixinExtras (which the Fabric loader ships) and loads the game's, the
// loader's and the mod's classes through the Mixin transformer, so the mixins apply to the stand-in classes they
// target; each class keeps its class-path root as its code source.
package host.mixin;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.CodeSigner;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinHost extends ClassLoader {
    private static MixinHost instance;
    private IMixinTransformer transformer;

    private MixinHost(ClassLoader parent) {
        super(parent);
    }

    /** The one transforming class loader of this JVM, booted on first use with the given mixin configs. */
    public static synchronized MixinHost get(String... configs) throws ReflectiveOperationException {
        if (instance == null) {
            System.setProperty("mixin.service", HostMixinService.class.getName());
            MixinHost loader = new MixinHost(MixinHost.class.getClassLoader());
            HostMixinService.loader = loader;
            MixinBootstrap.init();
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            for (String config : configs) {
                Mixins.addConfiguration(config);
            }
            loader.transformer = ((HostMixinService) MixinService.getService()).createTransformer();
            MixinExtrasBootstrap.init();
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            instance = loader;
        }
        return instance;
    }

    private static boolean transformed(String name) {
        return !name.startsWith("host.mixin.") && (name.startsWith("host.") || name.startsWith("net.minecraft.")
                || name.startsWith("net.fabricmc.") || name.startsWith("com.mojang.") || name.startsWith("cyou.rimuru."));
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!transformed(name)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                String path = name.replace('.', '/') + ".class";
                URL url = getParent().getResource(path);
                byte[] bytes;
                CodeSource root;
                try (InputStream in = url == null ? null : url.openStream()) {
                    if (in == null) {
                        throw new ClassNotFoundException(name);
                    }
                    bytes = in.readAllBytes();
                    String location = url.toString();
                    root = new CodeSource(new URL(location.substring(0, location.length() - path.length())), (CodeSigner[]) null);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                bytes = transformer.transformClassBytes(name, name, bytes);
                loaded = defineClass(name, bytes, 0, bytes.length, new ProtectionDomain(root, null));
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }
}

package cyou.rimuru.mrityu.tamper;

import java.io.IOException;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

/**
 * The start's class check, the server's tamper state read when it stops, and the mixin behind a
 * method that mixin merged into another class.
 */
public final class TamperCheck {

    private static volatile boolean serverTampered;

    private TamperCheck() {
    }

    public static String findDuplicateClasses(Class<?>... classes) {
        List<String> duplicated = new ArrayList<>();
        for (Class<?> type : classes) {
            String file = type.getName().replace('.', '/') + ".class";
            try {
                if (Collections.list(type.getClassLoader().getResources(file)).size() > 1) duplicated.add(type.getName());
            } catch (IOException e) {
                duplicated.add(type.getName() + ": " + e.getMessage());
            }
        }
        return duplicated.isEmpty() ? null : String.join(", ", duplicated);
    }

    public static Class<?> findForeignCaller() {
        return StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(frames -> frames
                .map(StackWalker.StackFrame::getDeclaringClass)
                .filter(type -> !isHostOrOwn(type.getName()))
                .findFirst()
                .orElse(null));
    }

    private static boolean isHostOrOwn(String name) {
        for (String prefix : new String[] {"cyou.rimuru.", "net.minecraft.", "net.fabricmc.", "com.mojang.",
                "org.spongepowered.", "com.llamalad7.", "java.", "javax.", "jdk.", "sun.", "host."}) {
            if (name.startsWith(prefix)) return true;
        }
        return false;
    }

    public static boolean isServerTampered() {
        return serverTampered;
    }

    public static void markServerTampered() {
        serverTampered = true;
    }

    /**
     * The mixin class that merged the method (its name followed by its descriptor) into the named
     * class; null when the method is the class's own or cannot be found.
     */
    public static String decodeName(String className, String method) {
        try {
            Class<?> type = Class.forName(className, false, TamperCheck.class.getClassLoader());
            for (Method candidate : type.getDeclaredMethods()) {
                String descriptor = MethodType.methodType(candidate.getReturnType(), candidate.getParameterTypes())
                        .toMethodDescriptorString();
                if (!method.equals(candidate.getName() + descriptor)) continue;
                MixinMerged merged = candidate.getAnnotation(MixinMerged.class);
                return merged == null ? null : merged.mixin();
            }
        } catch (ReflectiveOperationException | LinkageError ignored) {
        }
        return null;
    }
}

// Stand-in for Minecraft's registry key (intermediary class_5321): the registry's id and the entry's id.
package net.minecraft;

import com.mojang.serialization.Codec;

public final class class_5321<T> {
    static final class_2960 ROOT = class_2960.method_60655("minecraft", "root");
    static final class_2960 WORLD = class_2960.method_60655("minecraft", "dimension");

    private final class_2960 registry;
    private final class_2960 value;

    private class_5321(class_2960 registry, class_2960 value) {
        this.registry = registry;
        this.value = value;
    }

    static <T> class_5321<T> of(class_2960 registry, String namespace, String path) {
        return new class_5321<>(registry, class_2960.method_60655(namespace, path));
    }

    /** A key whose registry is not known here. */
    static <T> class_5321<T> of(class_2960 value) {
        return new class_5321<>(ROOT, value);
    }

    static <T> Codec<class_5321<T>> codec(class_2960 registry) {
        return class_2960.CODEC.xmap(id -> new class_5321<>(registry, id), key -> key.value);
    }

    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 value) {
        return new class_5321<>(registry.value, value);
    }

    public static <T> class_5321<class_2378<T>> method_29180(class_2960 registry) {
        return new class_5321<>(ROOT, registry);
    }

    public class_2960 method_29177() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5321<?> k && k.registry.equals(registry) && k.value.equals(value);
    }

    @Override
    public int hashCode() {
        return registry.hashCode() * 31 + value.hashCode();
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + value + "]";
    }
}

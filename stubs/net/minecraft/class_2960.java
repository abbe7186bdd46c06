// Stand-in for Minecraft's identifier (intermediary class_2960): a namespace and a path.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public final class class_2960 {
    static final Codec<class_2960> CODEC = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_2960 input) {
            return DataResult.success(ops.createString(input.toString()));
        }

        public <T> DataResult<class_2960> parse(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input).map(text -> {
                int colon = text.indexOf(':');
                return colon < 0 ? method_60655("minecraft", text)
                        : method_60655(text.substring(0, colon), text.substring(colon + 1));
            });
        }
    };

    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    public String method_12836() {
        return namespace;
    }

    public String method_12832() {
        return path;
    }

    public String method_42094() {
        return namespace + "." + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return namespace.hashCode() * 31 + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}

// Stand-in for Minecraft's item list (intermediary class_1802): registers an item under its key.
package net.minecraft;

import java.util.function.Function;

public final class class_1802 {
    private class_1802() {
    }

    public static class_1792 method_51348(class_5321<class_1792> key, Function<class_1792.class_1793, class_1792> factory,
            class_1792.class_1793 settings) {
        return class_2378.method_39197(class_7923.field_41178, key, factory.apply(settings));
    }
}

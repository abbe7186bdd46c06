// Stand-in for Minecraft's block list (intermediary class_2246): the blocks this mod names, and block registration.
package net.minecraft;

import java.util.function.Function;

public final class class_2246 {
    public static final class_2248 field_10124 = new class_2248(class_4970.class_2251.method_9637()) {
        @Override
        protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
            return class_265.EMPTY;
        }
    };
    public static final class_2248 field_10225 = new class_2248(class_4970.class_2251.method_9637());
    public static final class_2248 field_10467 = new class_2248(class_4970.class_2251.method_9637());
    public static final class_2248 field_10540 = new class_2248(class_4970.class_2251.method_9637());
    public static final class_2248 field_27165 = new class_2248(class_4970.class_2251.method_9637());
    public static final class_2248 field_28685 = new class_2248(class_4970.class_2251.method_9637());

    private class_2246() {
    }

    public static class_2248 method_63053(class_5321<class_2248> key, Function<class_4970.class_2251, class_2248> factory,
            class_4970.class_2251 settings) {
        return class_2378.method_39197(class_7923.field_41175, key, factory.apply(settings));
    }

    /** A spawn rule that lets no entity spawn. */
    public static Boolean method_26114(class_2680 state, class_1922 world, class_2338 pos, class_1299<?> type) {
        return false;
    }
}

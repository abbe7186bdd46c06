package cyou.rimuru.mrityu.boss;

import net.minecraft.class_1297;

/** Brackets the server level's adding of an entity; adds may nest while an entity brings others along. */
public final class EntityAdding {

    private static int depth;

    private EntityAdding() {}

    public static void begin() {
        depth++;
    }

    public static void end(class_1297 entity, boolean added) {
        depth = Math.max(0, depth - 1);
    }
}

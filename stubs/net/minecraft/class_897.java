// Stand-in for Minecraft's entity renderer (intermediary class_897): it works out an entity's name tag, shown for
// players other than the client's own; it draws nothing.
package net.minecraft;

public class class_897 {
    private class_2561 nameLabel;

    /** Prepares the entity's name tag for this frame. */
    public void method_3936(class_1297 entity) {
        nameLabel = method_3921(entity) ? entity.method_5476() : null;
    }

    protected boolean method_3921(class_1297 entity) {
        return entity instanceof class_1657 && entity != class_310.method_1551().field_1724;
    }

    public class_2561 nameLabel() {
        return nameLabel;
    }
}

// Stand-in for Minecraft's summon command (intermediary class_3138): makes an entity of a type at a position and
// spawns it.
package net.minecraft;

public final class class_3138 {
    private class_3138() {
    }

    public static class_1297 method_48758(class_2168 source, class_6880.class_6883<class_1299<?>> type, class_243 pos, class_2487 nbt,
            boolean initialize) {
        class_1297 entity = type.comp_349().method_5883(source.method_9225());
        entity.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        source.method_9225().method_8649(entity);
        return entity;
    }
}

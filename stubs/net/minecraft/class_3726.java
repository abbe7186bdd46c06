// Stand-in for Minecraft's shape context (intermediary class_3726): the entity a shape is asked for, if any.
package net.minecraft;

public class class_3726 {
    private static final class_3726 ABSENT = new class_3726(null);

    private final class_1297 entity;

    public class_3726() {
        this(null);
    }

    private class_3726(class_1297 entity) {
        this.entity = entity;
    }

    public static class_3726 method_16194() {
        return ABSENT;
    }

    /** The shape context of an entity; none for no entity. */
    public static class_3726 method_16195(class_1297 entity) {
        return entity == null ? ABSENT : new class_3726(entity);
    }
}

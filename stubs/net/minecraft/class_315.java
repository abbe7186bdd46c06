// Stand-in for Minecraft's game options (intermediary class_315): the key bindings the mod reads (attack, use,
// pick, drop, swap hands, inventory and the nine hotbar keys, with Minecraft's default keys), whether the HUD is
// hidden, the perspective and the field of view.
package net.minecraft;

public class class_315 {
    private static final class_304.class_11900 GAMEPLAY =
            class_304.class_11900.method_74698(class_2960.method_60655("minecraft", "gameplay"));
    private static final class_304.class_11900 INVENTORY =
            class_304.class_11900.method_74698(class_2960.method_60655("minecraft", "inventory"));

    public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.MOUSE, 0, GAMEPLAY, 0);
    public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.MOUSE, 1, GAMEPLAY, 0);
    public final class_304 field_1871 = new class_304("key.pickItem", class_3675.class_307.MOUSE, 2, GAMEPLAY, 0);
    public final class_304 field_1869 = new class_304("key.drop", class_3675.class_307.field_1668, 81, INVENTORY, 0);
    public final class_304 field_1831 = new class_304("key.swapOffhand", class_3675.class_307.field_1668, 70, INVENTORY, 0);
    public final class_304 field_1822 = new class_304("key.inventory", class_3675.class_307.field_1668, 69, INVENTORY, 0);
    public final class_304[] field_1852 = new class_304[9];
    public boolean field_1842;
    private class_5498 perspective = class_5498.FIRST_PERSON;
    private final class_7172<Integer> fov = new class_7172<>(70);

    public class_315() {
        for (int i = 0; i < field_1852.length; i++) {
            field_1852[i] = new class_304("key.hotbar." + (i + 1), class_3675.class_307.field_1668, 49 + i, INVENTORY, 0);
        }
    }

    public class_5498 method_31044() {
        return perspective;
    }

    public void setPerspective(class_5498 perspective) {
        this.perspective = perspective;
    }

    public class_7172<Integer> method_41808() {
        return fov;
    }
}

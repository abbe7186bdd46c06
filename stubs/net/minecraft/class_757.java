// Stand-in for Minecraft's game renderer (intermediary class_757): the camera and the light map; a frame moves
// the camera to the player, lets the world renderer, the HUD and the open screen draw (they draw nothing) at
// the mouse position in GUI units.
package net.minecraft;

public class class_757 {
    private final class_310 field_4015;
    private final class_4184 camera = new class_4184();
    private final class_765 lightmap = new class_765();

    public class_757(class_310 client) {
        this.field_4015 = client;
    }

    public class_4184 method_19418() {
        return camera;
    }

    public class_765 method_22974() {
        return lightmap;
    }

    public void method_3192(class_9779 tickCounter, boolean tick) {
        class_1041 window = field_4015.method_22683();
        int mouseX = (int) (field_4015.mouse.method_1603() * window.method_4486() / window.method_4480());
        int mouseY = (int) (field_4015.mouse.method_1604() * window.method_4502() / window.method_4507());
        float partialTick = tickCounter.method_60637(false);
        if (field_4015.field_1724 != null) {
            camera.update(field_4015.field_1724);
        }
        if (field_4015.field_1687 != null) {
            field_4015.field_1769.render(camera, partialTick);
        }
        class_332 context = new class_332(window.method_4486(), window.method_4502());
        field_4015.hud.method_1753(context, tickCounter);
        if (field_4015.field_1755 != null) {
            field_4015.field_1755.method_25394(context, mouseX, mouseY, partialTick);
        }
        field_4015.toasts().method_1996(context);
    }
}

// Stand-in for Minecraft's in-game HUD (intermediary class_329): a frame of the HUD goes through each of its
// layers in turn, and through the boss bars and the overlay; they draw nothing.
package net.minecraft;

public class class_329 {
    private final class_337 bossBars = new class_337();
    private final class_359 overlay = new class_359();

    public void method_1753(class_332 context, class_9779 tickCounter) {
        method_56136(context, tickCounter);
        method_1736(context, tickCounter);
        method_55805(context, tickCounter);
        method_55800(context, tickCounter);
        method_55801(context, tickCounter);
        method_55802(context, tickCounter);
        method_55803(context, tickCounter);
        method_55804(context, tickCounter);
        method_1765(context, tickCounter);
        bossBars.method_1796(context);
        overlay.method_1796(context);
    }

    private void method_56136(class_332 context, class_9779 tickCounter) {
    }

    private void method_1736(class_332 context, class_9779 tickCounter) {
    }

    private void method_55805(class_332 context, class_9779 tickCounter) {
    }

    private void method_55800(class_332 context, class_9779 tickCounter) {
    }

    private void method_55801(class_332 context, class_9779 tickCounter) {
    }

    private void method_55802(class_332 context, class_9779 tickCounter) {
    }

    private void method_55803(class_332 context, class_9779 tickCounter) {
    }

    private void method_55804(class_332 context, class_9779 tickCounter) {
    }

    private void method_1765(class_332 context, class_9779 tickCounter) {
    }
}

// Stand-in for Minecraft's screen shown while a world loads (intermediary class_434): it draws nothing.
package net.minecraft;

public class class_434 extends class_437 {
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float partialTick) {
        method_25420(context, mouseX, mouseY, partialTick);
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float partialTick) {
    }
}

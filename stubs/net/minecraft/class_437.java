// Stand-in for Minecraft's screen (intermediary class_437): drawing it draws its background; nothing is drawn.
package net.minecraft;

public class class_437 {
    public void method_25394(class_332 context, int mouseX, int mouseY, float partialTick) {
        method_25420(context, mouseX, mouseY, partialTick);
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float partialTick) {
    }
}

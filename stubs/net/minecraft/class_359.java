// Stand-in for Minecraft's HUD overlay (intermediary class_359): it draws nothing.
package net.minecraft;

public class class_359 {
    public void method_1796(class_332 context) {
    }
}

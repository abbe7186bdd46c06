// Stand-in for Minecraft's boss bar HUD (intermediary class_337): it draws nothing.
package net.minecraft;

public class class_337 {
    public void method_1796(class_332 context) {
    }
}

// Stand-in for Minecraft's client interaction manager (intermediary class_636).
package net.minecraft;

public class class_636 {
    private void method_2911() {
    }
}

// Stand-in for Minecraft's create world screen (intermediary class_525): worlds are made by the host runner, so
// creating one here does nothing.
package net.minecraft;

public class class_525 extends class_437 {
    /** Creates the world and enters it. */
    public void method_2736() {
    }
}

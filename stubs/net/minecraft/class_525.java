// Stand-in for Minecraft's create world screen (intermediary class_525): worlds are made by the host runner, so
// creating one here only leaves the world the player is in.
package net.minecraft;

public class class_525 extends class_437 {
    /** Creates the world and enters it. */
    public void method_2736() {
        class_310.method_1551().method_73360(class_2561.method_43471("menu.savingLevel"));
    }
}

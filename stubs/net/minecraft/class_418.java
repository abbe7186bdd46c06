// Stand-in for Minecraft's death screen (intermediary class_418): its title screen button leaves the world.
package net.minecraft;

public class class_418 extends class_437 {
    /** The button back to the title screen. */
    public void method_22364() {
        class_310.method_1551().method_73360(class_2561.method_43471("menu.savingLevel"));
    }
}

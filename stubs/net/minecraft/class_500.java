// Stand-in for Minecraft's multiplayer screen (intermediary class_500): it lists no servers, so joining the
// selected one only leaves the world the player is in.
package net.minecraft;

public class class_500 extends class_437 {
    /** Joins the selected server. */
    public void method_2548() {
        class_310.method_1551().method_73360(class_2561.method_43471("menu.savingLevel"));
    }
}

// Stand-in for Minecraft's multiplayer screen (intermediary class_500): it lists no servers, so joining the
// selected one does nothing.
package net.minecraft;

public class class_500 extends class_437 {
    /** Joins the selected server. */
    public void method_2548() {
    }
}

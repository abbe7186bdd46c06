// Stand-in for Minecraft's server tick manager (intermediary class_8915): freezing, and the step at each tick.
package net.minecraft;

public class class_8915 extends class_8921 {
    /** At the start of a server tick: entities move unless the game is frozen. */
    public void step() {
        field_46964 = !frozen;
    }
}

// Stand-in for Minecraft's tick manager (intermediary class_8921): whether the game is frozen, and whether this
// tick moves the non-player entities.
package net.minecraft;

public class class_8921 {
    public boolean field_46964 = true;
    protected boolean frozen;

    public boolean method_54751() {
        return frozen;
    }

    /** At the start of a tick: entities move unless the game is frozen. */
    public void method_54755() {
        field_46964 = !frozen;
    }

    public boolean method_54746(class_1297 entity) {
        return !field_46964 && !(entity instanceof class_1657);
    }
}

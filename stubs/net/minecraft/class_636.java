// Stand-in for Minecraft's client interaction manager (intermediary class_636): whether a block is being broken.
package net.minecraft;

public class class_636 {
    private boolean breaking;

    private void method_2911() {
    }

    public void startBreaking() {
        breaking = true;
    }

    public boolean isBreaking() {
        return breaking;
    }

    /** Stops any block breaking in progress. */
    public void method_2925() {
        breaking = false;
    }
}

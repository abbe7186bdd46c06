// Stand-in for Minecraft's render tick counter (intermediary class_9779): the fraction of a tick this frame is at.
package net.minecraft;

public class class_9779 {
    private final float partialTick;

    public class_9779(float partialTick) {
        this.partialTick = partialTick;
    }

    public float method_60637(boolean ignoreFreeze) {
        return partialTick;
    }
}

// Stand-in for Minecraft's mob (intermediary class_1308): AI on or off, persistence and a target.
package net.minecraft;

public abstract class class_1308 extends class_1309 {
    public boolean field_5960;
    private boolean aiDisabled;
    private boolean persistent;
    private class_1309 target;

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
    }

    /** The attributes every mob has. */
    public static class_5132.class_5133 method_26828() {
        return class_1309.method_26827();
    }

    public void method_5977(boolean aiDisabled) {
        this.aiDisabled = aiDisabled;
    }

    public boolean method_5987() {
        return aiDisabled;
    }

    public void method_5971() {
        this.persistent = true;
    }

    public void method_5980(class_1309 target) {
        this.target = target;
    }

    public class_1309 method_5968() {
        return target;
    }
}

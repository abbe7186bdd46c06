// Stand-in for Minecraft's skeleton base (intermediary class_1547); shooting needs AI this stand-in does not have, so it does
// nothing.
package net.minecraft;

public abstract class class_1547 extends class_1308 {
    protected class_1547(class_1299<? extends class_1547> type, class_1937 world) {
        super(type, world);
    }

    public void method_7105(class_1309 target, float pullProgress) {
    }
}

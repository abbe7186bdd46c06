// Stand-in for Minecraft's snow golem (intermediary class_1473); shooting needs AI this stand-in does not have, so it does
// nothing.
package net.minecraft;

public class class_1473 extends class_1308 {
    public class_1473(class_1299<? extends class_1473> type, class_1937 world) {
        super(type, world);
    }

    public void method_7105(class_1309 target, float pullProgress) {
    }
}

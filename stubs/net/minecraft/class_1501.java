// Stand-in for Minecraft's llama (intermediary class_1501); its spit needs AI this stand-in does not have, so it
// does nothing.
package net.minecraft;

public class class_1501 extends class_1308 {
    public class_1501(class_1299<? extends class_1501> type, class_1937 world) {
        super(type, world);
    }

    public void method_6792(class_1309 target) {
    }
}

// Stand-in for Minecraft's breeze shooting task (intermediary class_8953); shooting needs AI this stand-in does
// not have, so it does nothing.
package net.minecraft;

public class class_8953 {
    public void method_55044(class_3218 world, class_8949 breeze, long time) {
    }
}

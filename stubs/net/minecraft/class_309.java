// Stand-in for Minecraft's keyboard handler (intermediary class_309): a key event counts as a press or release of
// the key bindings on that key; Escape closes the open screen, or opens the game menu when none is open.
package net.minecraft;

public class class_309 {
    private static final int ESCAPE = 256;
    private static final int PRESS = 1;
    private static final int RELEASE = 0;
    private final class_310 client;

    public class_309(class_310 client) {
        this.client = client;
    }

    public void method_1466(long window, int key, int scancode, int action, int modifiers) {
        if (key == ESCAPE && action == PRESS) {
            if (client.field_1755 != null) {
                client.method_1507(null);
            } else {
                client.method_20539(false);
            }
            return;
        }
        if (action == PRESS) {
            class_304.press(class_3675.class_307.field_1668, key);
        } else if (action == RELEASE) {
            class_304.release(class_3675.class_307.field_1668, key);
        }
    }
}

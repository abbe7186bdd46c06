// Stand-in for Minecraft's screen handler (intermediary class_1703): the stack held on the cursor.
package net.minecraft;

public class class_1703 {
    private class_1799 cursorStack = class_1799.field_8037;

    public class_1799 method_34255() {
        return cursorStack;
    }

    public void method_34254(class_1799 stack) {
        this.cursorStack = stack;
    }

    /** Sends the whole screen state to the client; the client here reads it directly. */
    public void method_34252() {
    }
}

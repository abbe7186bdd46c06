// Stand-in for Minecraft's matrix stack (intermediary class_4587): a stack of 2D transforms (JOML's
// Matrix3x2fStack, which the newer draw context hands out) with the older push, pop and translate calls.
package net.minecraft;

import org.joml.Matrix3x2fStack;

public class class_4587 extends Matrix3x2fStack {
    public class_4587() {
        super(16);
    }

    public void method_22903() {
        pushMatrix();
    }

    public void method_22909() {
        popMatrix();
    }

    /** Moves the origin; the depth is not kept by a 2D transform. */
    public void method_46416(float x, float y, float z) {
        translate(x, y);
    }
}

// Stand-in for Minecraft's camera (intermediary class_4184): a position and a rotation (yaw, pitch), with the
// forward, up and left vectors that follow from the rotation.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public class class_4184 {
    private class_243 pos = class_243.field_1353;
    private final Vector3f forward = new Vector3f(0.0f, 0.0f, -1.0f);
    private final Vector3f up = new Vector3f(0.0f, 1.0f, 0.0f);
    private final Vector3f left = new Vector3f(-1.0f, 0.0f, 0.0f);

    public class_4184() {
        setRotation(0.0f, 0.0f);
    }

    /** Places the camera at the entity's eyes, looking where it looks. */
    public void update(class_1297 focused) {
        pos = focused.method_33571();
        setRotation(focused.method_36454(), focused.method_36455());
    }

    public void setRotation(float yaw, float pitch) {
        Quaternionf rotation = new Quaternionf().rotationYXZ((float) Math.PI - (float) Math.toRadians(yaw),
                -(float) Math.toRadians(pitch), 0.0f);
        forward.set(0.0f, 0.0f, -1.0f).rotate(rotation);
        up.set(0.0f, 1.0f, 0.0f).rotate(rotation);
        left.set(-1.0f, 0.0f, 0.0f).rotate(rotation);
    }

    public class_243 method_19326() {
        return pos;
    }

    public class_243 method_71156() {
        return pos;
    }

    public Vector3fc method_19335() {
        return forward;
    }

    public Vector3fc method_19336() {
        return up;
    }

    public Vector3fc method_35689() {
        return left;
    }
}

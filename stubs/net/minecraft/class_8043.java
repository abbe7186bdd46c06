// Stand-in for Minecraft's damage tilt packet (intermediary class_8043): the hurt entity's id and yaw.
package net.minecraft;

public record class_8043(int entityId, float yaw) implements class_2596<Object> {
    public class_8043(class_1309 entity) {
        this(entity.method_5628(), entity.method_36454());
    }
}

// Stand-in for Minecraft's world renderer (intermediary class_761): it holds the client's world; a frame goes
// through the sky, the block layers and the clouds, which draw nothing. No chunk is built, so none is pending and
// a position is ready once its chunk is loaded.
package net.minecraft;

import org.joml.Matrix4f;

public class class_761 {
    private final class_9975 sky = new class_9975();
    private class_638 world;

    public void setWorld(class_638 world) {
        this.world = world;
    }

    public void render(class_4184 camera, float partialTick) {
        class_243 pos = camera.method_19326();
        Matrix4f modelView = new Matrix4f();
        Matrix4f projection = new Matrix4f();
        class_4587 matrices = new class_4587();
        class_12131 skyState = new class_12131();
        sky.method_62303(1.0f, matrices);
        sky.method_62304(skyState, 1.0f, matrices);
        method_3251(class_1921.solid(), pos.field_1352, pos.field_1351, pos.field_1350, modelView, projection);
        method_3251(class_1921.method_23583(), pos.field_1352, pos.field_1351, pos.field_1350, modelView, projection);
        method_3259(matrices, modelView, projection, partialTick, pos.field_1352, pos.field_1351, pos.field_1350);
    }

    /** Draws one block layer. */
    private void method_3251(class_1921 layer, double x, double y, double z, Matrix4f modelView, Matrix4f projection) {
    }

    /** Draws the clouds. */
    public void method_3259(class_4587 matrices, Matrix4f modelView, Matrix4f projection, float partialTick,
                            double x, double y, double z) {
    }

    public boolean method_40050(class_2338 pos) {
        return world != null && world.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4);
    }

    public boolean method_3281() {
        return true;
    }
}

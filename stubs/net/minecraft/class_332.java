// Stand-in for Minecraft's draw context (intermediary class_332): the GUI size and a transform stack; drawing
// calls draw nothing.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public class class_332 {
    private final int width;
    private final int height;
    private final class_4587 matrices = new class_4587();

    public class_332() {
        this(class_310.method_1551().method_22683().method_4486(), class_310.method_1551().method_22683().method_4502());
    }

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_51421() {
        return width;
    }

    public int method_51443() {
        return height;
    }

    public class_4587 method_51448() {
        return matrices;
    }

    /** Fills a rectangle with a colour. */
    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
    }

    /** Draws a region of a texture through a pipeline. */
    public void method_25293(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v, int width,
                             int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight,
                             int argb) {
    }
}

package cyou.rimuru.mrityu.render;

import net.minecraft.class_243;
import net.minecraft.class_310;

/**
 * What an effect sees of the frame it draws in: the client, the partial tick and the camera position.
 * The post passes take their points relative to the camera ({@link #project}).
 */
public record RenderContext(class_310 minecraft, float partialTick, class_243 cameraPos) {

    /** The point relative to the camera, as the post passes read it. */
    public class_243 project(class_243 point) {
        return point.method_1020(cameraPos);
    }
}

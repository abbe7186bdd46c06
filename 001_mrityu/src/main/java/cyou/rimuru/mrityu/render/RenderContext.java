package cyou.rimuru.mrityu.render;

import net.minecraft.class_243;
import net.minecraft.class_310;

/** What an effect sees of the frame it draws in; the post passes take points relative to the camera. */
public record RenderContext(class_310 minecraft, float partialTick, class_243 cameraPos) {

    public class_243 project(class_243 point) {
        return point.method_1020(cameraPos);
    }
}

package cyou.rimuru.mrityu.render;

import java.util.ArrayList;
import java.util.List;

/**
 * One set of god-ray quads and the registry of the live sets. A set is drawn instanced by
 * {@link TrailRenderer} from its packed instance data (twelve floats per quad, uploaded to a texture
 * when dirty), at its origin, with its colour, tint, fade and alpha. The god-ray pass of
 * {@link LightShaftRenderer} runs while a set is live, at the brightness of the brightest set.
 */
final class GodRayConfig {
    private static final List<GodRayConfig> INSTANCES = new ArrayList<>();

    int instanceCount;
    float[] data = new float[0];
    boolean dirty = true;
    int texture;
    int textureRows;
    double x;
    double y;
    double z;
    float fade;
    float alpha;
    float offsetX;
    float offsetY;
    float red = 1.0F;
    float green = 1.0F;
    float blue = 1.0F;
    float scale = 1.0F;
    float tintRed = 1.0F;
    float tintGreen = 1.0F;
    float tintBlue = 1.0F;
    boolean flag;

    static List<GodRayConfig> instances() {
        return INSTANCES;
    }

    static boolean isActive() {
        for (GodRayConfig config : INSTANCES) {
            if (config.instanceCount > 0 && config.alpha > 0.0F) {
                return true;
            }
        }
        return false;
    }

    static boolean isEnabled() {
        return isActive();
    }

    static float getBrightness() {
        float brightness = 0.0F;
        for (GodRayConfig config : INSTANCES) {
            brightness = Math.max(brightness, config.alpha);
        }
        return brightness;
    }

    static void reset() {
        INSTANCES.removeIf(config -> {
            if (config.alpha > 0.0F) {
                return false;
            }
            TrailRenderer.releaseTexture(config);
            return true;
        });
    }
}

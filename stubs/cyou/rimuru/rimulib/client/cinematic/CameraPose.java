// Stand-in for the rimulib library's camera pose: position, look-at point, field of view and roll.
package cyou.rimuru.rimulib.client.cinematic;

import net.minecraft.class_243;

public record CameraPose(class_243 position, class_243 look, float fov, float roll) {
}

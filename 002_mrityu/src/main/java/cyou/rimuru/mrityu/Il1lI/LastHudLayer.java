package cyou.rimuru.mrityu.Il1lI;

import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * The last HUD layer, which the HUD mixin draws after every other one. Neither part of the program defines
 * what it draws, so it draws nothing.
 */
public final class LastHudLayer {

    private LastHudLayer() {
    }

    public static void render(class_332 graphics, class_9779 tickCounter) {
    }
}

package cyou.rimuru.mrityu.hosted;

import cyou.rimuru.mrityu.render.FrameEnd;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * A client frame as far as the program lets it run: the HUD layer stops at the boss HUD, which cannot
 * initialise (blank hidden number, README), so what the frame does after it is done here: the toasts are
 * drawn and moved on and the frame's end is marked.
 */
final class Frames {
    private Frames() {
    }

    static void run(class_310 client) {
        try {
            client.method_1523(false);
        } catch (LinkageError hudFailed) {
            client.toasts().method_1996(new class_332(client.method_22683().method_4486(), client.method_22683().method_4502()));
            FrameEnd.finish();
            client.toasts().method_61990();
        }
    }
}

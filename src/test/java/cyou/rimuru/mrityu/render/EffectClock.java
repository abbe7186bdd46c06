package cyou.rimuru.mrityu.render;

import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_638;

/** A client world for the effect tests, and its clock moved on tick by tick with the effects following. */
final class EffectClock {
    final class_310 client = class_310.method_1551();
    final class_638 world = new class_638(class_1937.field_25179);

    EffectClock() {
        client.method_1481(world);
        CameraState.update(client);
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) {
            world.method_8441(() -> true);
            CameraState.update(client);
        }
    }
}

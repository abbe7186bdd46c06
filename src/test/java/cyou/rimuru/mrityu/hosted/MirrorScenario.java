package cyou.rimuru.mrityu.hosted;

import cyou.rimuru.mrityu.boss.DimensionKeys;
import cyou.rimuru.mrityu.render.SkyHider;
import net.minecraft.class_1109;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_312;
import net.minecraft.class_3414;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_897;

/**
 * Run inside the host's Mixin class loader: the client in a level, then in the mirror dimension. For
 * each, returns the GUI x the mouse handler gives for window x 100 after a frame, whether the sky
 * hides the sun and moon, whether another player's name tag shows, and whether music still plays
 * after a tick.
 */
public final class MirrorScenario {
    private MirrorScenario() {
    }

    public static double[] overworldThenMirror() {
        return concat(frameIn(class_1937.field_25179), frameIn(DimensionKeys.DIMENSION));
    }

    private static double[] frameIn(class_5321<class_1937> key) {
        class_310 client = class_310.method_1551();
        class_638 world = new class_638(key);
        client.method_1481(world);
        client.method_1507(null);
        client.field_1724 = new class_746(world);
        Frames.run(client);
        double turned = class_312.method_68880(client.method_22683(), 100.0);
        class_897 renderer = new class_897();
        renderer.method_3936(new class_746(world));
        client.method_1538().play(class_1109.method_4757(
                class_3414.method_47908(class_2960.method_60655("minecraft", "music.game")), 1f, 1f));
        client.tick();
        return new double[] {turned, SkyHider.isHidden() ? 1 : 0, renderer.nameLabel() != null ? 1 : 0,
                client.method_1538().current() != null ? 1 : 0};
    }

    private static double[] concat(double[] a, double[] b) {
        double[] all = new double[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}

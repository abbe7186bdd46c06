// Stand-in for the rimulib library's UI shard drawing: with no renderer it draws nothing.
package cyou.rimuru.rimulib.client.ui;

import net.minecraft.class_332;

public final class SaoUi {
    private SaoUi() {
    }

    public static void mirrorShard(class_332 graphics, float cx, float cy, float shade, float highlight, float alpha,
                                   boolean flip) {
    }

    public static void shard(class_332 graphics, int rgb, float alpha, int flip) {
    }
}

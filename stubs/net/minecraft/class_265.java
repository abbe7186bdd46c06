// Stand-in for Minecraft's voxel shape (intermediary class_265): a list of boxes in block units.
package net.minecraft;

import java.util.List;

public final class class_265 {
    static final class_265 EMPTY = new class_265(List.of());
    static final class_265 FULL = new class_265(List.of(new double[] {0, 0, 0, 1, 1, 1}));

    final List<double[]> boxes;

    class_265(List<double[]> boxes) {
        this.boxes = boxes;
    }

    public boolean method_1110() {
        return boxes.isEmpty();
    }
}

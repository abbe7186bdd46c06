package cyou.rimuru.mrityu.render;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_638;

/**
 * The blocks of an arena as the approach flash draws them, read from the client's world: the carve area
 * from the ground level up to {@link #HEIGHT} blocks above it, a block drawn by each of its faces that
 * borders air. A face is twelve integers: its block's place from {@link #origin}, its face (0 to 5:
 * down, up, north, south, west, east) and its block state's number. The block states are tabled in the
 * order found: four vec4 slots each (its number and a white tint in the first) and four scalars each
 * (full light in the first, the stamp in the second).
 */
public final class ArenaMesh {
    private static final int HEIGHT = 96;
    private static final int[][] FACES = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};

    public final class_638 world;
    public final class_2338 origin;
    public final int minY;
    public final int maxY;
    public final double strength = 1.0;
    public int faceCount;
    public int stateCount;
    public int[] faces = new int[0];
    public float[] stateData = new float[0];
    public float[] stateScalars = new float[0];

    private final int[] bounds;
    private final List<int[]> found = new ArrayList<>();
    private final Map<class_2680, Integer> states = new HashMap<>();
    private int nextRow;
    private boolean released;

    public ArenaMesh(class_638 world, int groundY) {
        this.world = world;
        this.bounds = MathUtil.carveBounds();
        this.minY = groundY;
        this.maxY = groundY + HEIGHT;
        this.origin = new class_2338(bounds[0], groundY, bounds[1]);
        this.nextRow = bounds[0];
    }

    public boolean isBuilt() {
        return !released && nextRow > bounds[2];
    }

    public boolean isAbandoned() {
        return released || class_310.method_1551().field_1687 != world;
    }

    public void buildStep() {
        if (released || nextRow > bounds[2]) {
            return;
        }
        readRow(nextRow++);
        if (nextRow > bounds[2]) {
            pack();
        }
    }

    public void buildAll() {
        while (!released && nextRow <= bounds[2]) {
            buildStep();
        }
    }

    public double loadedShare(class_638 level) {
        int loaded = 0;
        int total = 0;
        for (int cx = bounds[0] >> 4; cx <= bounds[2] >> 4; cx++) {
            for (int cz = bounds[1] >> 4; cz <= bounds[3] >> 4; cz++) {
                total++;
                if (level.method_8393(cx, cz)) {
                    loaded++;
                }
            }
        }
        return total == 0 ? 0.0 : (double) loaded / total;
    }

    public void stamp(long stamp) {
        for (int i = 0; i < stateCount; i++) {
            stateScalars[i * 4 + 1] = stamp;
        }
    }

    /** Lets go of the faces once they are on the graphics card. */
    public void dropData() {
        faces = new int[0];
        found.clear();
    }

    public void release() {
        released = true;
        dropData();
        states.clear();
    }

    private void readRow(int x) {
        for (int z = bounds[1]; z <= bounds[3]; z++) {
            if (!MathUtil.inCarveArea(x, z)) {
                continue;
            }
            for (int y = minY; y < maxY; y++) {
                class_2680 state = world.method_8320(new class_2338(x, y, z));
                if (state.method_26215()) {
                    continue;
                }
                for (int face = 0; face < FACES.length; face++) {
                    int[] d = FACES[face];
                    if (world.method_8320(new class_2338(x + d[0], y + d[1], z + d[2])).method_26215()) {
                        int index = states.computeIfAbsent(state, ignored -> states.size());
                        found.add(new int[]{x - origin.method_10263(), y - origin.method_10264(),
                                z - origin.method_10260(), face, index});
                    }
                }
            }
        }
    }

    private void pack() {
        faceCount = found.size();
        faces = new int[faceCount * 12];
        for (int i = 0; i < faceCount; i++) {
            System.arraycopy(found.get(i), 0, faces, i * 12, 5);
        }
        stateCount = states.size();
        stateData = new float[stateCount * 16];
        stateScalars = new float[stateCount * 4];
        for (int i = 0; i < stateCount; i++) {
            stateData[i * 16] = i;
            stateData[i * 16 + 1] = 1.0F;
            stateData[i * 16 + 2] = 1.0F;
            stateData[i * 16 + 3] = 1.0F;
            stateScalars[i * 4] = 1.0F;
        }
    }
}

/*
 * Holds a copy of the block states and light levels of a box of the client world and answers
 * class_1920 queries from that copy, so rendering code can read the region without the live level.
 * Block states are stored as char ids into a palette whose entry 0 is air. Sky light and block
 * light are stored per cell alongside them. Positions outside the box read as air with light 0.
 * Direction shading and height limits are copied at construction, while method_22336 and
 * method_23752 still query the live level.
 */
package cyou.rimuru.mrityu.render;

import it.unimi.dsi.fastutil.objects.Reference2IntOpenHashMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1920;
import net.minecraft.class_1944;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3568;
import net.minecraft.class_3610;
import net.minecraft.class_638;
import net.minecraft.class_6539;

final class ChunkSnapshot implements class_1920 {
    static final int MARGIN = 2;
    private static final class_2680 AIR_STATE = class_2246.field_10124.method_9564();
    final int minX;
    final int minY;
    final int minZ;
    final int sizeX;
    final int sizeY;
    final int sizeZ;
    final char[] blockIds;
    final byte[] skyLight;
    final byte[] blockLight;
    /**
     * Index 0 is air, so cells never set in blockIds resolve to air. paletteIndex maps each state
     * back to its id.
     */
    final List<class_2680> palette = new ArrayList<>();
    private final Reference2IntOpenHashMap<class_2680> paletteIndex = new Reference2IntOpenHashMap();
    private final class_638 level;
    private final float[] directionShades = new float[12];
    private final int maxHeight;
    private final int minBuildHeight;

    ChunkSnapshot(class_638 level, int minX, int minY, int minZ, int sizeX, int sizeY, int sizeZ) {
        this.level = level;
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.sizeZ = sizeZ;
        int size = sizeX * sizeY * sizeZ;
        this.blockIds = new char[size];
        this.skyLight = new byte[size];
        this.blockLight = new byte[size];
        this.palette.add(AIR_STATE);
        // -1 marks a state that has no id yet.
        this.paletteIndex.defaultReturnValue(-1);
        for (class_2350 dir : class_2350.values()) {
            this.directionShades[dir.ordinal() * 2] = level.method_24852(dir, false);
            this.directionShades[dir.ordinal() * 2 + 1] = level.method_24852(dir, true);
        }
        this.maxHeight = level.method_31605();
        this.minBuildHeight = level.method_31607();
    }

    boolean contains(int x, int y, int z) {
        return x >= this.minX && y >= this.minY && z >= this.minZ
                && x < this.minX + this.sizeX && y < this.minY + this.sizeY && z < this.minZ + this.sizeZ;
    }

    int indexOf(int x, int y, int z) {
        // The layout is y, then z, then x. For size 4×3×5, the cell at offset (1, 2, 3) is
        // ((2·5)+3)·4+1 = 53. Callers must check contains first, because coordinates outside the
        // box give wrong or out-of-range indices.
        return ((y - this.minY) * this.sizeZ + (z - this.minZ)) * this.sizeX + (x - this.minX);
    }

    void setState(int index, class_2680 state) {
        // Air is never added; the cell keeps its current id, which is 0 unless it was set earlier.
        if (state.method_26215()) {
            return;
        }
        int id = this.paletteIndex.getInt(state);
        if (id < 0) {
            // Palette indices are stored as chars, so stop growing once full
            if (this.palette.size() >= 65535) {
                // When the palette is full, the new state is dropped and the cell keeps its
                // previous id.
                return;
            }
            id = this.palette.size();
            this.palette.add(state);
            this.paletteIndex.put(state, id);
        }
        this.blockIds[index] = (char) id;
    }

    void setLight(int index, int sky, int block) {
        // Values are cast to byte, so only levels that fit in a byte are stored as given.
        this.skyLight[index] = (byte) sky;
        this.blockLight[index] = (byte) block;
    }

    int getPaletteId(int x, int y, int z) {
        return this.contains(x, y, z) ? this.blockIds[this.indexOf(x, y, z)] : 0;
    }

    class_2680 getState(int x, int y, int z) {
        return this.contains(x, y, z) ? this.palette.get(this.blockIds[this.indexOf(x, y, z)]) : AIR_STATE;
    }

    int getSkyLight(int x, int y, int z) {
        return this.contains(x, y, z) ? this.skyLight[this.indexOf(x, y, z)] : 0;
    }

    int getBlockLight(int x, int y, int z) {
        return this.contains(x, y, z) ? this.blockLight[this.indexOf(x, y, z)] : 0;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return this.getState(pos.method_10263(), pos.method_10264(), pos.method_10260());
    }

    @Override
    public class_3610 method_8316(class_2338 pos) {
        return this.method_8320(pos).method_26227();
    }

    @Override
    public class_2586 method_8321(class_2338 pos) {
        // The snapshot keeps no block entities.
        return null;
    }

    @Override
    public int method_31605() {
        return this.maxHeight;
    }

    @Override
    public int method_31607() {
        return this.minBuildHeight;
    }

    @Override
    public float method_24852(class_2350 direction, boolean z) {
        // Shades were cached at construction: slot 2·ordinal holds the false case and slot
        // 2·ordinal+1 the true case.
        return this.directionShades[direction.ordinal() * 2 + (z ? 1 : 0)];
    }

    @Override
    public class_3568 method_22336() {
        return this.level.method_22336();
    }

    @Override
    public int method_23752(class_2338 pos, class_6539 type) {
        return this.level.method_23752(pos, type);
    }

    @Override
    public int method_8314(class_1944 type, class_2338 pos) {
        // field_9284 reads sky light; any other type reads block light.
        return type == class_1944.field_9284
                ? this.getSkyLight(pos.method_10263(), pos.method_10264(), pos.method_10260())
                : this.getBlockLight(pos.method_10263(), pos.method_10264(), pos.method_10260());
    }

    @Override
    public int method_22335(class_2338 pos, int darken) {
        // Combines stored sky light reduced by darken with block light. Outside the box, both
        // stored levels are 0.
        return Math.max(
                this.getSkyLight(pos.method_10263(), pos.method_10264(), pos.method_10260()) - darken,
                this.getBlockLight(pos.method_10263(), pos.method_10264(), pos.method_10260())
        );
    }
}

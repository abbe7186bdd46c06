package cyou.rimuru.mrityu.render;

import cyou.rimuru.mrityu.boss.attack.AttackTable;

import java.util.Arrays;

import net.minecraft.class_243;

/**
 * Up to {@link #getCapacity()} entries of one layer's uniforms, gathered over a frame and handed to the
 * renderer as a layer ({@link #submitSnapshot}). An entry is three vec4 slots: its position relative to
 * the camera with a first value, four more values, and a third slot set afterwards; three header vec4
 * slots go with them, the first holding the attack's time, the batch's scale and the entry count.
 */
public final class UniformBatch {
    private static final int CAPACITY = 16;
    private static final int SLOTS = 3;

    private final float[] entries = new float[CAPACITY * SLOTS * 4];
    private final float[] header = new float[SLOTS * 4];
    private int count;
    private class_243 camera = class_243.field_1353;

    public int getCapacity() {
        return CAPACITY;
    }

    public int getCount() {
        return count;
    }

    public void begin(AttackContext context, float scale) {
        Arrays.fill(entries, 0.0F);
        Arrays.fill(header, 0.0F);
        count = 0;
        camera = CameraState.getPosition();
        header[0] = context.getTime();
        header[1] = scale;
    }

    public int addEntry(class_243 pos, float a, float b, float c, float d, float e) {
        if (count >= CAPACITY) {
            return -1;
        }
        int entry = count++;
        setEntry(entry, 0, (float) (pos.field_1352 - camera.field_1352), (float) (pos.field_1351 - camera.field_1351),
                (float) (pos.field_1350 - camera.field_1350), a);
        setEntry(entry, 1, b, c, d, e);
        header[2] = count;
        return entry;
    }

    public void setEntry(int entry, int slot, float x, float y, float z, float w) {
        int at = (entry * SLOTS + slot) * 4;
        entries[at] = x;
        entries[at + 1] = y;
        entries[at + 2] = z;
        entries[at + 3] = w;
    }

    /** Sets header slot 1 or 2 (slot 0 is the batch's own). */
    public void setHeader(int slot, float x, float y, float z, float w) {
        header[slot * 4] = x;
        header[slot * 4 + 1] = y;
        header[slot * 4 + 2] = z;
        header[slot * 4 + 3] = w;
    }

    public void submitSnapshot(HudRenderer hud, String program, AttackTable.AttackOptions options, boolean impact,
                               boolean main) {
        float[] entryData = Arrays.copyOf(entries, count * SLOTS * 4);
        float[] headerData = header.clone();
        hud.addLayer(program, options, impact, main, uniforms -> {
            uniforms.vec4s("Entries", entryData);
            uniforms.vec4s("Header", headerData);
        });
    }
}

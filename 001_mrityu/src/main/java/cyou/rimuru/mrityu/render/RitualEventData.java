package cyou.rimuru.mrityu.render;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_4844;
import net.minecraft.server.MinecraftServer;

/**
 * Saved state of the summoning ritual, kept with the overworld: the ground level of the stand once
 * it has been found, and the start tick and starter of an event whose boss has not arrived yet, so
 * that a restart in between still brings the boss.
 */
public final class RitualEventData extends class_18 {
    private static final int NO_TARGET = Integer.MIN_VALUE;
    private static final long NO_EVENT = -1L;
    private static final UUID NO_OWNER = new UUID(0L, 0L);

    public static final Codec<RitualEventData> CODEC = RecordCodecBuilder.create(instance -> instance
            .group(Codec.INT.optionalFieldOf("target", NO_TARGET).forGetter(data -> data.target),
                    Codec.LONG.optionalFieldOf("event_start", NO_EVENT).forGetter(data -> data.eventStart),
                    class_4844.field_25122.optionalFieldOf("owner", NO_OWNER).forGetter(data -> data.owner))
            .apply(instance, RitualEventData::new));
    public static final class_10741<RitualEventData> DATA_TYPE = new class_10741<>("mrityu_ritual",
            RitualEventData::new, CODEC, null);

    private int target = NO_TARGET;
    private long eventStart = NO_EVENT;
    private UUID owner = NO_OWNER;

    public RitualEventData() {
    }

    private RitualEventData(int target, long eventStart, UUID owner) {
        this.target = target;
        this.eventStart = eventStart;
        this.owner = owner;
    }

    public static RitualEventData get(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(DATA_TYPE);
    }

    public boolean hasTarget() {
        return this.target != NO_TARGET;
    }

    /** Ground level of the stand; see {@link MathUtil}. */
    public int target() {
        return this.target;
    }

    void setTarget(int groundY) {
        if (this.target != groundY) {
            this.target = groundY;
            this.method_80();
        }
    }

    /** Start tick of an event whose boss has not arrived yet, or -1. */
    public long pendingStart() {
        return this.eventStart;
    }

    public UUID owner() {
        return NO_OWNER.equals(this.owner) ? null : this.owner;
    }

    public void start(long time, UUID owner) {
        this.eventStart = time;
        this.owner = owner == null ? NO_OWNER : owner;
        this.method_80();
    }

    /** Marks the boss of the recorded event as arrived. */
    public void clearPending() {
        if (this.eventStart != NO_EVENT) {
            this.eventStart = NO_EVENT;
            this.method_80();
        }
    }
}

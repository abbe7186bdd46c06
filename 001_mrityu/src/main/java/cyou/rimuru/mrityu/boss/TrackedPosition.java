package cyou.rimuru.mrityu.boss;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * The spawn record of one boss: where it stands (level, position, facing) and the state it comes
 * back with (tier, death ticks, aggro stage, attack rotation). Saved as its settings bytes, which
 * are also what the protected state service checks, with the check value and maximum health
 * the record carries.
 */
final class TrackedPosition {

    static final Codec<TrackedPosition> codec = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BYTE_BUFFER.fieldOf("settings").forGetter(p -> ByteBuffer.wrap(p.settingsCodec())),
            Codec.BYTE_BUFFER.optionalFieldOf("check", ByteBuffer.allocate(0)).forGetter(p -> ByteBuffer.wrap(p.extraData)),
            Codec.FLOAT.optionalFieldOf("maxHealth", 0.0f).forGetter(p -> p.maxHeight)
    ).apply(instance, TrackedPosition::fromSaved));

    final UUID ownerId;
    class_5321<class_1937> dimension;
    class_243 position;
    float yaw;
    /** The fight was not engaged: the boss comes back at tier 1. */
    boolean active;
    /** The tier the boss comes back at. */
    int ticksAlive;
    /** The boss's death ticks, 0 to 240. */
    int teleportCount;
    /** The fight was engaged: the boss comes back without its opening. */
    boolean silent;
    /** Where the boss's attack rotation stands. */
    int walkSpeed;
    /** The boss's aggro stage (0, 1 or 2). */
    int attempts;
    /** The check value the record was saved with. */
    byte[] extraData = new byte[0];
    /** The boss's maximum health when the record was saved. */
    float maxHeight;

    TrackedPosition(UUID ownerId, class_5321<class_1937> dimension, class_243 position, float yaw) {
        this.ownerId = ownerId;
        this.dimension = dimension;
        this.position = position;
        this.yaw = yaw;
        this.active = true;
        this.ticksAlive = 1;
    }

    /** Takes the boss's maximum health, and its settings as they stand now as the check value. */
    void seal(float maxHealth) {
        maxHeight = maxHealth;
        extraData = settingsCodec();
    }

    byte[] settingsCodec() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeLong(ownerId.getMostSignificantBits());
            out.writeLong(ownerId.getLeastSignificantBits());
            class_2960 id = dimension.method_29177();
            out.writeUTF(id.method_12836());
            out.writeUTF(id.method_12832());
            out.writeDouble(position.field_1352);
            out.writeDouble(position.field_1351);
            out.writeDouble(position.field_1350);
            out.writeFloat(yaw);
            out.writeBoolean(active);
            out.writeInt(ticksAlive);
            out.writeInt(teleportCount);
            out.writeBoolean(silent);
            out.writeInt(walkSpeed);
            out.writeInt(attempts);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    private static TrackedPosition fromSaved(ByteBuffer settings, ByteBuffer check, float maxHealth) {
        byte[] raw = new byte[settings.remaining()];
        settings.duplicate().get(raw);
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(raw))) {
            UUID owner = new UUID(in.readLong(), in.readLong());
            class_5321<class_1937> dimension = class_5321.method_29179(class_7924.field_41223,
                    class_2960.method_60655(in.readUTF(), in.readUTF()));
            class_243 position = new class_243(in.readDouble(), in.readDouble(), in.readDouble());
            TrackedPosition record = new TrackedPosition(owner, dimension, position, in.readFloat());
            record.active = in.readBoolean();
            record.ticksAlive = in.readInt();
            record.teleportCount = in.readInt();
            record.silent = in.readBoolean();
            record.walkSpeed = in.readInt();
            record.attempts = in.readInt();
            record.extraData = new byte[check.remaining()];
            check.duplicate().get(record.extraData);
            record.maxHeight = maxHealth;
            return record;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void relocate(MinecraftServer server) {
        dimension = server.method_30002().method_27983();
    }

    /** Keeps the record in a level the server has: a level that is gone gives the overworld. */
    void relocateToTracked(MinecraftServer server) {
        if (server.method_3847(dimension) == null) relocate(server);
    }

    class_1937 resolveWorld(MinecraftServer server) {
        class_3218 world = server.method_3847(dimension);
        return world != null ? world : server.method_30002();
    }
}

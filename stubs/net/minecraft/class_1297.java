// Stand-in for Minecraft's entity (intermediary class_1297): id, UUID, type, world, position, last tick's
// position, facing, velocity, a data tracker, flags, removal and attached data.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.server.MinecraftServer;

public abstract class class_1297 implements AttachmentTarget {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private final class_1299<?> type;
    private class_1937 world;
    private class_243 pos = new class_243(0, 0, 0);
    private float yaw;
    public int field_6012;
    public double field_6014;
    public double field_6036;
    public double field_5969;
    private float pitch;
    private class_243 velocity = class_243.field_1353;
    public boolean field_6037;
    public double field_6017;
    public int field_6008;
    public final class_2945 field_6011 = new class_2945();
    private boolean noGravity;
    private boolean silent;
    private boolean onGround;
    private boolean sneaking;
    private boolean sprinting;
    private int fireTicks;
    private class_1297 vehicle;
    private class_5529 removalReason;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private final class_5819 random = new class_5819();

    protected class_1297(class_1937 world) {
        this(null, world);
    }

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    public int method_5628() {
        return id;
    }

    public UUID method_5667() {
        return uuid;
    }

    public void method_5826(UUID uuid) {
        this.uuid = uuid;
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public class_1937 method_37908() {
        return world;
    }

    public class_1937 method_73183() {
        return world;
    }

    public void method_51502(class_1937 world) {
        this.world = world;
    }

    public MinecraftServer method_5682() {
        return world == null ? null : world.method_8503();
    }

    public class_8109 method_48923() {
        return world.method_48963();
    }

    public class_5819 method_59922() {
        return random;
    }

    public class_2945 method_5841() {
        return field_6011;
    }

    public class_243 method_19538() {
        return pos;
    }

    public class_243 method_73189() {
        return pos;
    }

    public double method_23317() {
        return pos.field_1352;
    }

    public double method_23318() {
        return pos.field_1351;
    }

    public double method_23321() {
        return pos.field_1350;
    }

    public int method_31477() {
        return class_3532.method_15357(pos.field_1352);
    }

    public int method_31478() {
        return class_3532.method_15357(pos.field_1351);
    }

    public int method_31479() {
        return class_3532.method_15357(pos.field_1350);
    }

    public float method_17681() {
        return type == null ? 0.6f : type.width();
    }

    public float method_17682() {
        return type == null ? 1.8f : type.height();
    }

    public class_243 method_33571() {
        return pos.method_1031(0, method_17682() * 0.85, 0);
    }

    public class_238 method_5829() {
        double half = method_17681() / 2.0;
        return new class_238(pos.field_1352 - half, pos.field_1351, pos.field_1350 - half,
                pos.field_1352 + half, pos.field_1351 + method_17682(), pos.field_1350 + half);
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    public void method_5847(float bodyYaw) {
    }

    public void method_5636(float headYaw) {
    }

    public void method_5814(double x, double y, double z) {
        this.pos = new class_243(x, y, z);
    }

    /** A teleport the entity's own side carries out; here it moves the entity at once. */
    public void method_5859(double x, double y, double z) {
        method_5814(x, y, z);
    }

    /** Sets last tick's position to the current one. */
    public void method_38785() {
        field_6014 = pos.field_1352;
        field_6036 = pos.field_1351;
        field_5969 = pos.field_1350;
    }

    public class_243 method_18798() {
        return velocity;
    }

    /** The position between last tick's and this tick's, at the given fraction of the tick. */
    public class_243 method_30950(float delta) {
        return new class_243(field_6014 + (pos.field_1352 - field_6014) * delta,
                field_6036 + (pos.field_1351 - field_6036) * delta, field_5969 + (pos.field_1350 - field_5969) * delta);
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    public void method_18800(double x, double y, double z) {
        method_18799(new class_243(x, y, z));
    }

    public void method_5762(double x, double y, double z) {
        method_18799(velocity.method_1031(x, y, z));
        field_6037 = true;
    }

    public double method_5707(class_243 other) {
        return pos.method_1025(other);
    }

    public double method_5649(double x, double y, double z) {
        return pos.method_1025(new class_243(x, y, z));
    }

    public double method_5858(class_1297 other) {
        return pos.method_1025(other.pos);
    }

    public boolean method_5740() {
        return noGravity;
    }

    public void method_5875(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void method_5803(boolean silent) {
        this.silent = silent;
    }

    public boolean method_24828() {
        return onGround;
    }

    public boolean method_5624() {
        return sprinting;
    }

    public void method_5660(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean method_5715() {
        return sneaking;
    }

    public boolean method_5799() {
        return false;
    }

    public boolean method_7325() {
        return false;
    }

    public boolean method_5765() {
        return vehicle != null;
    }

    public void method_5848() {
        vehicle = null;
    }

    public void method_5646() {
        fireTicks = 0;
    }

    /** A sound made by the entity; this stand-in plays no sounds. */
    public void method_56078(class_3414 sound) {
    }

    /** A game event at the entity for listeners such as sculk sensors, which this stand-in has none of. */
    public void method_32876(class_6880<class_5712> event) {
    }

    public class_1799 method_59958() {
        return class_1799.field_8037;
    }

    public boolean method_5810() {
        return false;
    }

    public void method_5697(class_1297 other) {
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(type == null ? getClass().getSimpleName() : type.method_5882());
    }

    public class_2561 method_5476() {
        return method_5477();
    }

    public boolean method_5805() {
        return !method_31481();
    }

    public boolean method_31481() {
        return removalReason != null;
    }

    public void method_31472() {
        method_5650(class_5529.field_26999);
    }

    public void method_5650(class_5529 reason) {
        method_31745(reason);
    }

    public void method_31745(class_5529 reason) {
        if (removalReason == null) {
            removalReason = reason;
            if (world instanceof class_3218 serverWorld) {
                serverWorld.removeEntity(this);
            }
        }
    }

    /** Damage dealt on the server; an entity that cannot be hurt takes none. */
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        return false;
    }

    public boolean method_5643(class_1282 source, float amount) {
        return world instanceof class_3218 serverWorld && method_64397(serverWorld, source, amount);
    }

    /** One tick: last tick's position becomes the current one. */
    public void method_5773() {
        field_6012++;
        method_38785();
    }

    @SuppressWarnings("unchecked")
    public <A> A getAttached(AttachmentType<A> type) {
        return (A) attachments.get(type);
    }

    @SuppressWarnings("unchecked")
    public <A> A setAttached(AttachmentType<A> type, A value) {
        return (A) (value == null ? attachments.remove(type) : attachments.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <A> A removeAttached(AttachmentType<A> type) {
        return (A) attachments.remove(type);
    }

    public boolean hasAttached(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    public enum class_5529 {
        field_26998(true), field_26999(true);

        private final boolean destroy;

        class_5529(boolean destroy) {
            this.destroy = destroy;
        }

        public boolean method_31486() {
            return destroy;
        }
    }

    public boolean method_5782() {
        return false;
    }

    public class_243 method_5720() {
        double yaw = Math.toRadians(-method_36454()), pitch = Math.toRadians(method_36455());
        return new class_243(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public void method_31482() {
        removalReason = null;
    }
}

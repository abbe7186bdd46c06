package cyou.rimuru.mrityu.boss;

import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_5819;
import net.minecraft.class_9129;

/**
 * A boss is an object of its own, not a vanilla entity. The server ticks it through {@link #tickMovement()},
 * a client copy through {@link #tickCooldown()}; {@link #tickAttack()} removes it.
 */
public abstract class Boss {

    class_1937 world;
    private final UUID uuid;
    private final int entityId;
    private final class_5819 random = class_5819.method_43047();
    private double x;
    private double y;
    private double z;
    private boolean removed;

    public double prevX;
    public double prevY;
    public double prevZ;
    public float yaw;
    public float prevYaw;
    public float bodyYaw;
    public int age;
    /** Ticks left of the hurt flash (10 after a hit). */
    public int hurtTime;
    /** Ticks since the boss went down, up to 240. */
    public int deathTicks;
    /** How often the position was snapped back to the protected state. */
    public int syncCount;

    protected Boss(class_1937 world, UUID uuid, int entityId) {
        this.world = world;
        this.uuid = uuid;
        this.entityId = entityId;
    }

    // --- Shape and rules the boss kind gives ---

    public abstract int getArmorTier();

    /** Width of the box. */
    public abstract float getWalkSpeed();

    /** Height of the box. */
    public abstract float getFollowRange();

    /** Eye height above the feet. */
    public abstract float getAttackReach();

    public abstract boolean isPersistent();

    public abstract boolean hurt(class_3218 world, class_1282 source, float amount, class_243 point);

    public abstract boolean hurtWithForce(class_3218 world, class_1282 source, float amount, class_243 point, boolean forceBypass);

    public abstract void writeState(class_9129 buf);

    protected abstract void readState(class_9129 buf);

    // --- Identity ---

    public UUID getUuid() {
        return uuid;
    }

    public int getEntityId() {
        return entityId;
    }

    public class_1937 getWorld() {
        return world;
    }

    public class_5819 getRandom() {
        return random;
    }

    /** Whether this copy of the boss lives on a client. */
    public boolean isDimensionSafe() {
        return world.method_8608();
    }

    // --- Position ---

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public class_243 getPosition() {
        return new class_243(x, y, z);
    }

    public class_243 positionAt(float partialTicks) {
        return new class_243(prevX + (x - prevX) * partialTicks, prevY + (y - prevY) * partialTicks, prevZ + (z - prevZ) * partialTicks);
    }

    public class_243 getEyePosition() {
        return new class_243(x, y + getAttackReach(), z);
    }

    public class_238 getBoundingBox() {
        double half = getWalkSpeed() / 2.0;
        return new class_238(x - half, y, z - half, x + half, y + getFollowRange(), z + half);
    }

    public class_2338 getSpawnPoint() {
        return class_2338.method_49637(x, y, z);
    }

    public double distanceTo(class_1297 entity) {
        return distanceTo(entity.method_73189());
    }

    public double distanceTo(class_243 point) {
        return getPosition().method_1022(point);
    }

    public void moveTo(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Moves the boss without a step between the ticks: the previous position is the new one. */
    public void placeAt(class_243 point) {
        moveTo(point.field_1352, point.field_1351, point.field_1350);
        prevX = getX();
        prevY = getY();
        prevZ = getZ();
    }

    public void setPosition(class_243 point) {
        moveTo(point.field_1352, point.field_1351, point.field_1350);
    }

    public void setBodyYaw(float yaw) {
        bodyYaw = yaw;
    }

    // --- Life ---

    public void tickMovement() {
        baseTick();
    }

    public void tickCooldown() {
        baseTick();
    }

    private void baseTick() {
        age++;
        prevX = x;
        prevY = y;
        prevZ = z;
        prevYaw = bodyYaw;
        bodyYaw = yaw;
        if (hurtTime > 0) hurtTime--;
    }

    public void tickAttack() {
        removed = true;
    }

    /** Whether the boss was removed. */
    public boolean canAct() {
        return removed;
    }

    /** Whether the boss is still in the fight. */
    public boolean canMoveFreely() {
        return !canAct();
    }

    /** Whether hits can land on the boss. */
    public boolean canDespawn() {
        return canMoveFreely();
    }

    void escalateAggro() {
    }
}

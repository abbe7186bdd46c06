/*
 * Keeps one ReviveMob per boss, pinned to the boss and held at MAX_HEALTH, with the static
 * instances map keyed by boss UUID. tickWorld first drops map entries whose world or owner no
 * longer matches, then syncSpawn spawns, refreshes or removes each boss's anchor depending on
 * whether its room is open. Each refresh runs revive and copies the boss's position and yaw. The
 * overridden damage, health and removal hooks either do nothing or call triggerDeath, which
 * escalates the owner's aggro and calls Detonator.onBlast. A string helper and a Linkage$ cache
 * supply the log text and the display name.
 */
package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.mixin.LivingEntityHurtAccess;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

/**
 * Stand-in mob kept at a boss's position while that boss's room is open.
 * It always reports full health; damage, lowering health and removal attempts
 * are turned into the boss's detonation instead of affecting this mob.
 */
public final class ReviveMob extends class_1308 {
    /**
     * Used as the attribute base, the tracked health value and the reported health. revive treats
     * any difference among these as tampering.
     */
    private static final float MAX_HEALTH = 1024.0f;
    /** boss uuid -> its anchor. */
    private static final Map<UUID, ReviveMob> instances = new HashMap<>();
    /**
     * Shared by all anchors; only the call that sees 0 logs, and later detonations stay silent.
     */
    private static int warnCount;

    /** The boss this anchor belongs to. */
    private UUID ownerId;
    /** Set once the anchor is being removed on purpose. */
    private boolean discarded;

    /**
     * Sets four flags through inherited setters and field_5960 before the entity ever ticks.
     */
    public ReviveMob(class_1299<? extends ReviveMob> entityType, class_1937 level) {
        super(entityType, level);
        this.method_5977(true);
        this.method_5875(true);
        this.method_5803(true);
        this.method_5971();
        this.field_5960 = true;
    }

    /** The live anchor for this exact boss instance, or null. */
    static ReviveMob find(UUID bossId) {
        // Anchors still in the map but with method_31481 true are reported as absent.
        if (bossId == null) return null;
        ReviveMob a = instances.get(bossId);
        return (a != null && !a.method_31481()) ? a : null;
    }

    /**
     * The base value of field_23716 matches MAX_HEALTH, so a fresh anchor's attribute already
     * passes the revive check.
     */
    public static class_5132.class_5133 createAttributes() {
        return class_1308.method_26828()
                .method_26868(class_5134.field_23716, MAX_HEALTH);
    }

    /** Reconciles the existing anchors with the boss registry, then syncs
     *  an anchor for every boss of this world. */
    public static void tickWorld(class_3218 world) {
        // 1) Reconcile existing anchors against the registry + live boss.
        for (Iterator<ReviveMob> it = instances.values().iterator(); it.hasNext(); ) {
            // Iterator.remove is used so entries can be removed while looping over the map's
            // values.
            ReviveMob a = it.next();
            // Anchors from a different server are only taken out of the map, without discard,
            // because this call only handles its own server.
            if (a.method_73183().method_8503() != world.method_8503()) {
                it.remove();
                continue;
            }
            Boss b = BossRegistry.byUuid(a.ownerId);
            // A missing owner or an owner in a different world than the anchor leads to discard
            // and removal.
            if (b == null || b.getWorld() != a.method_73183()) {
                a.discard();
                it.remove();
            }
        }
        // 2) Sync an anchor for every boss of this world.
        for (Boss b : BossRegistry.bossesIn(world)) {
            syncSpawn(world, b);
        }
    }

    private static void syncSpawn(class_3218 world, Boss boss) {
        // The room counts as open only when the boss can move freely and its spawn point passes
        // BossRegistry.canSpawnAt.
        boolean wantOpen = boss.canMoveFreely()
                && BossRegistry.canSpawnAt(world, boss.getSpawnPoint());
        ReviveMob existing = instances.get(boss.getUuid());
        // A closed room, a removed anchor or an untracked anchor drops the
        // existing one; while the room stays open its loss detonates first.
        if (existing != null && !(wantOpen
                && !existing.method_31481()
                && BossTracking.isTracked(world, existing))) {
            // An anchor lost while the room should stay open detonates before it is replaced;
            // closing the room removes it quietly.
            if (wantOpen) existing.triggerDeath(existing.getCenter());
            existing.discard();
            instances.remove(boss.getUuid());
            existing = null;
        }
        if (!wantOpen) return;
        if (existing == null) {
            // The entity type comes from the render-side BossRegistry, which is a different class
            // from the boss-side one used elsewhere here.
            existing = new ReviveMob(cyou.rimuru.mrityu.render.BossRegistry.bossType, world);
            existing.ownerId = boss.getUuid();
            existing.applySpawn(boss);
            // If the world refuses the spawn, the anchor is not stored, and the next tick creates
            // a new one.
            if (!world.method_8649(existing)) return;
            instances.put(boss.getUuid(), existing);
        }
        existing.applySpawn(boss);
    }

    private void applySpawn(Boss boss) {
        // revive runs before the move, so a tampered anchor detonates at its old center. The
        // velocity is then zeroed with field_1353.
        revive();
        this.method_5814(boss.getX(), boss.getY(), boss.getZ());
        this.method_36456(boss.bodyYaw);
        this.method_18799(class_243.field_1353);
    }

    /** Restores full health and clears death state; a restore counts as a
     *  kill attempt and detonates. */
    private void revive() {
        class_1309 anchor = this;
        LivingEntityHurtAccess living = (LivingEntityHurtAccess) anchor;
        class_1324 health = this.method_5996(class_5134.field_23716);
        // All five conditions must hold to return early. For example, a tracked value of 1000
        // fails the check and causes a reset and a detonation.
        boolean invariant = this.field_6213 == 0
                && !living.mrityu$dead()
                && !(((Float) this.method_5841().method_12789(class_1309.field_6247)) < MAX_HEALTH)
                && health != null
                && health.method_6201() == MAX_HEALTH;
        if (invariant) return;
        this.field_6213 = 0;
        this.field_6235 = 0;
        living.mrityu$setDead(false);
        if (health != null) {
            health.method_6192(MAX_HEALTH);
        }
        // Both the attribute and the tracked value are restored before triggerDeath, so the anchor
        // is whole again when the blast runs.
        this.method_5841().method_12778(class_1309.field_6247, MAX_HEALTH);
        this.triggerDeath(this.getCenter());
    }

    private void discard() {
        // Set first, so that method_5650 below passes this removal through to super instead of
        // detonating.
        this.discarded = true;
        if (!(this.method_73183() instanceof class_3218 sl)) return;
        if (BossTracking.isTracked(sl, this)) {
            this.method_31472();
            // Tracking is checked again after method_31472, and untrack is called only if the
            // entity is still tracked.
            if (BossTracking.isTracked(sl, this)) BossTracking.untrack(sl, this);
        }
        // Runs even when the entity was never tracked; outside a class_3218 world only the flag is
        // set.
        BossTracking.forget(sl, this.method_5667());
    }

    private class_243 getCenter() {
        // Half of method_17682 is added on the y axis; a height of 2.0 raises the point by 1.0.
        class_243 p = this.method_73189();
        return p.method_1031(0.0, (double) this.method_17682() * 0.5, 0.0);
    }

    /** Runs the owning boss's detonation at the given point, logging the
     *  first occurrence. */
    private void triggerDeath(class_243 center) {
        ReviveMob anchor = this;
        // Silent unless the owner exists, can move freely, can despawn and sits in a class_3218
        // world, which is the same condition method_33190 tests.
        Boss boss = BossRegistry.byUuid(anchor.ownerId);
        if (boss == null || !boss.canMoveFreely() || !boss.canDespawn()
                || !(boss.getWorld() instanceof class_3218 sl)) return;

        boss.escalateAggro();
        if (warnCount++ == 0) {
            TamperWatch.LOGGER.info(constant$0());
        }
        Detonator.onBlast(boss, sl, center);
    }

    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        // Damage of this type is refused before any other check, so it never leads to a
        // detonation.
        if (source instanceof cyou.rimuru.mrityu.boss.BossDamageSource) {
            return false;
        }
        // method_5529 is preferred, with method_5526 as the fallback.
        class_1297 attacker = source.method_5529() != null
                ? source.method_5529() : source.method_5526();
        // With no guarded caller, damage from no attacker, from itself or from a class_1657 does
        // nothing. A guarded caller or any other attacker leads to a detonation.
        if (EntityGuard.findCaller(this.getClass()) == null
                && (attacker == null || attacker == this || attacker instanceof class_1657)) {
            // Refused without any effect.
            return false;
        }
        // Otherwise detonate at the attacker or the damage position; nothing
        // ever registers as damage.
        class_243 at = (attacker != null && attacker != this)
                ? attacker.method_73189() : source.method_5510();
        this.triggerDeath(at != null ? at : this.getCenter());
        return false;
    }

    @Override
    public void method_6033(float amount) {
        // Only full health is ever stored; a lower value from a guarded
        // caller detonates instead.
        if (amount >= MAX_HEALTH) {
            // Any amount at or above the cap is stored as exactly MAX_HEALTH; 2000 becomes 1024.
            super.method_6033(MAX_HEALTH);
        } else if (EntityGuard.findCaller(this.getClass()) != null) {
            this.triggerDeath(this.getCenter());
        }
    }

    /**
     * Reports MAX_HEALTH whatever is stored, so callers reading it never see damage.
     */
    public float method_6032() {
        return MAX_HEALTH;
    }

    @Override
    public boolean method_5805() {
        // Counts as alive until removal, whatever the health.
        return !this.method_31481();
    }

    public boolean method_29504() {
        return false;
    }

    @Override
    public void method_5650(class_1297.class_5529 reason) {
        // A removal for which method_31486 is true detonates and leaves the anchor in place,
        // unless discard set the flag first; all other removals go to super.
        if (!this.discarded && reason.method_31486()) {
            this.triggerDeath(this.getCenter());
            return;
        }
        super.method_5650(reason);
    }

    public void method_6078(class_1282 source) {
        // No vanilla death handling.
    }

    @Override
    public void method_5773() {
        // Only ticks on the client.
        if (this.method_73183().method_8608()) {
            super.method_5773();
        }
    }

    public void method_5982() {
        // No AI goals.
    }

    public boolean method_5974(double distance) {
        return false;
    }

    public boolean method_31746() {
        return false;
    }

    /**
     * Depends on the owner's live state, matching the guard in triggerDeath.
     */
    public boolean method_33190() {
        Boss boss = BossRegistry.byUuid(this.ownerId);
        return boss != null && boss.canMoveFreely() && boss.canDespawn();
    }

    public boolean method_6049(class_1293 effect) {
        return false;
    }

    public boolean method_5810() {
        return false;
    }

    public void method_5697(class_1297 rider) {
    }

    public void method_5762(double x, double y, double z) {
    }

    public void method_6005(double x, double y, double z) {
    }

    /**
     * The name text is decoded on first use and cached in Linkage$ cell 2.
     */
    public class_2561 method_5477() {
        return class_2561.method_43470(constant$1());
    }

    // Decodes an obfuscated constant: XOR with an LCG stream seeded from the class and name.
    private static Object decode(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
        // Same stream as the other decode helper, but with its own fixed int, so identical input
        // decodes to different text in each class.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x8b97b75;
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // Linear congruential step with int overflow as the modulus; the upper 16 bits of the
            // state are XORed into each char.
            seed = seed * 1103515245 + 12345;
            chars[index] ^= seed >>> 16;
        }
        // A long needs at least four decoded chars and an int two, packed high char first; other
        // types get an interned String.
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    /**
     * Cached in cell 0; a failure is cached and thrown again on each call.
     */
    private static String constant$0() {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 1 holds the decode handle and is shared by constant$0 and constant$1.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(ReviveMob.class, "decode", type$0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Uses its own cell 2 but the same handle as constant$0.
     */
    private static String constant$1() {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2,
                        Linkage$.constant(handle$0(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    private static final class Linkage$ {
        /**
         * One cell for each of the two decoded strings and one for the handle they share.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first writer per cell wins; racing callers all return the same stored entry.
         */
        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown again on every read rather than retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Rejects a bootstrap that does not take a Lookup first, then checks the result against
         * the class given in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Keeps a LinkageError cause as is; otherwise the reflective exception type picks the
         * error subclass.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

/*
 * Validates client-reported boss hits and applies them later in batches. register routes each
 * I1I1l packet to handleHit, which runs a chain of early-return checks, computes damage from the
 * player's attack state, and appends a PendingHit to the shared static pending list. flushPending
 * takes a level, drains that list, and for each hit in that level calls applyPendingHit, which
 * checks the player and boss again before calling Boss.hurtWithForce. The list is the only state
 * shared between the two phases. The decode, constant$0 and handle$0 helpers and the Linkage$
 * cache produce the text passed to TamperWatch.
 */
package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.Il1lI.I1I1l;
import cyou.rimuru.rimulib.net.RimuNet;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_10590;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1890;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_5134;
import net.minecraft.class_9334;

public final class HitPacketHandler {
    /**
     * Reach passed to method_76729 against the boss box grown by 0.5 on each side when a hit is
     * first received; applyPendingHit later uses a looser 5.0.
     */
    private static final double MAX_REACH = 3.0;
    /**
     * Added to method_55755() to get the distance past which a hit that fails the reach check is
     * also flagged.
     */
    private static final double TAMPER_RANGE = 8.0;

    /**
     * Filled by handleHit and drained by flushPending. It holds at most 64 hits in total and at
     * most 3 per player, and players are compared by identity.
     */
    private static final List<PendingHit> pending = new ArrayList<>();

    private HitPacketHandler() {
    }

    /**
     * Must run before any hit packet arrives, because packets of this type reach handleHit only
     * through this receiver.
     */
    public static void register() {
        RimuNet.receive(I1I1l.PACKET, (payload, context) ->
                handleHit(context.player(), (I1I1l) payload));
    }

    /**
     * Requires the exact class class_3222, so subclass instances fail. The player must also be
     * non-null on field_13987 and be found in the method_14571 list of its world's method_8503
     * result.
     */
    static boolean isValidPlayer(class_1297 entity) {
        return entity instanceof class_3222 player
                && player.getClass() == class_3222.class
                && !player.method_7325()
                && player.method_5805()
                && player.field_13987 != null
                && player.field_13987.method_48106()
                && player.method_51469().method_8503() != null
                && player.method_51469().method_8503().method_3760().method_14571()
                .contains(player);
    }

    private static void handleHit(class_3222 player, I1I1l payload) {
        // Checks run from cheapest to most costly; each failing check drops the packet without any
        // reply or side effect.
        if (BossCountdown.isActive()) return;
        if (!(player.method_51469() instanceof class_3218 level)) return;
        // The 64-entry cap is tested before the per-player count, so a full queue rejects every
        // player.
        if (!isValidPlayer(player) || pending.size() >= 64) return;
        if (!player.field_13987.method_76685()) return;
        // Counts this player's entries still waiting; with 3 already queued, a fourth packet
        // before the next flush is dropped.
        int queued = 0;
        for (PendingHit hit : pending) {
            if (hit.player() == player) queued++;
        }
        if (queued >= 3) return;
        // NaN or infinite coordinates are rejected here, before they are clamped into the box
        // below.
        if (!Float.isFinite(payload.second())
                || !Float.isFinite(payload.third())
                || !Float.isFinite(payload.fourth())) return;

        // The boss is resolved from the entity id in payload.first(); the same id is stored in
        // PendingHit and resolved again at flush time.
        Boss boss = BossRegistry.byEntityId(level, payload.first());
        if (boss == null || !boss.canDespawn()
                || !DimensionKeys.canHit(player, boss)) return;

        class_1799 heldItem = player.method_59958();
        if (player.method_75202(heldItem, 5)) return;

        class_238 aabb = boss.getBoundingBox();
        // When the reach test fails the hit is always dropped. It is also reported when the eye is
        // far past reach, for example beyond 11.0 if method_55755() gives 3.0.
        if (!player.method_76729(aabb.method_1014(0.5), MAX_REACH)) {
            if (boss instanceof Boss monster
                    && Math.sqrt(aabb.method_49271(player.method_33571()))
                    > player.method_55755() + TAMPER_RANGE) {
                TamperWatch.flagEntity(monster, constant$0(), null);
            }
            return;
        }

        class_243 eyePos = player.method_33571();
        // Each reported coordinate is clamped between the box's paired bounds, so a point outside
        // lands on the box surface. With box x from 10 to 12, a reported x of 15 becomes 12.
        class_243 hitPoint = new class_243(
                class_3532.method_15350(payload.second(), aabb.field_1323, aabb.field_1320),
                class_3532.method_15350(payload.third(), aabb.field_1322, aabb.field_1325),
                class_3532.method_15350(payload.fourth(), aabb.field_1321, aabb.field_1324)
        );

        // The ray test runs only when the clamped point is more than 2.0 from the eye and the eye
        // is outside the box; close or inside hits skip it.
        if (eyePos.method_1022(hitPoint) > 2.0
                && !aabb.method_1006(eyePos)) {
            if (!RayTracer.hasClearLine(level, eyePos, hitPoint)) return;
        }

        class_1282 source = player.method_48923().method_48802(player);
        float baseDamage = (float) player.method_45325(
                class_5134.field_23721);
        // cooldown scales both damage parts. With base 7 and cooldown 0.5, the base becomes
        // 7*(0.2+0.5*0.5*0.8)=2.8; with cooldown 1.0 it stays 7.
        float cooldown = player.method_7261(0.5f);
        // Only the extra amount returned by method_60120 above the base is kept. For example 9.5
        // returned on base 7 gives 2.5, times cooldown.
        float enchantDamage = (
                class_1890.method_60120(level, heldItem, player, source, baseDamage) - baseDamage)
                * cooldown;
        baseDamage = baseDamage
                * (0.2f + cooldown
                * cooldown * 0.8f);
        // The 1.5 multiplier needs cooldown above 0.9 and isFalling, and applies only to the base
        // part. Full cooldown base 7 becomes 10.5, and with 2.5 enchant extra the total is 13.
        if (cooldown > 0.9f && isFalling(player)) {
            baseDamage *= 1.5f;
        }
        float damage = baseDamage + enchantDamage;
        // Called only after cooldown has been read, and it runs even when the hit is not queued
        // because damage is zero.
        player.method_75203();

        // The clamped hit point goes into the knockback slot of PendingHit.
        if (damage > 0.0f) {
            pending.add(new PendingHit(player, payload.first(), source,
                    damage, hitPoint, heldItem));
        }
    }

    /**
     * Hits for other levels are put back, so each call applies only the given level's share. Hits
     * whose player is null or not exactly class_3222 are dropped.
     */
    public static void flushPending(class_3218 level) {
        if (pending.isEmpty()) return;
        // Taking a copy and then clearing lets the loop re-add deferred hits to pending without
        // changing the list it is iterating.
        List<PendingHit> batch = List.copyOf(pending);
        pending.clear();

        for (PendingHit pendingHit : batch) {
            if (pendingHit.player() == null
                    || pendingHit.player().getClass() != class_3222.class) continue;
            if (pendingHit.player().method_51469() == level) {
                applyPendingHit(level, pendingHit);
            } else if (!pendingHit.player().method_31481()) {
                pending.add(pendingHit);
            }
        }
    }

    /**
     * Repeats the boss, player, world and hit checks, because any of them may have changed between
     * queueing and flushing.
     */
    private static void applyPendingHit(class_3218 level, PendingHit pendingHit) {
        Boss boss = BossRegistry.byEntityId(
                level, pendingHit.entityId());
        if (boss == null || !boss.canDespawn()
                || !isValidPlayer(pendingHit.player())
                || pendingHit.player().method_51469() != level
                || !pendingHit.player().field_13987.method_76685()
                || !DimensionKeys.canHit(pendingHit.player(), boss)) return;

        if (!pendingHit.player().method_76729(boss.getBoundingBox()
                .method_1014(0.5), 5.0)) return;

        // The stored hit point is passed as the force argument. Only when this returns true are
        // the weapon and player side effects applied.
        boolean damaged = boss.hurtWithForce(level, pendingHit.source(),
                pendingHit.damage(), pendingHit.knockback(), false);
        if (damaged) {
            // The weapon component is read from the stack captured at queue time; a missing
            // component or a non-positive comp_3481 skips method_7970.
            class_10590 enchants = (class_10590) pendingHit.weapon()
                    .method_58694(class_9334.field_55878);
            if (enchants != null && enchants.comp_3481() > 0) {
                pendingHit.weapon().method_7970(enchants.comp_3481(),
                        pendingHit.player(), class_1304.field_6173);
            }
            pendingHit.player().method_7322(0.1f);
        }
    }

    /**
     * True only when field_6017 is positive and all five other state checks are false.
     */
    private static boolean isFalling(class_3222 player) {
        return player.field_6017 > 0.0 && !player.method_24828()
                && !player.method_6101() && !player.method_5799()
                && !player.method_5765() && !player.method_5624();
    }

    // Decodes an obfuscated constant: XOR with an LCG stream seeded from the class and name.
    private static Object decode(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
        // The seed mixes the lookup class name hash and the name hash with a fixed int; Java int
        // overflow wraps throughout.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xdd1f26b1;
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // Steps a linear congruential generator with the common multiplier 1103515245 and
            // increment 12345, modulo 2^32 through int overflow; each char is XORed with the
            // state's upper 16 bits.
            seed = seed * 1103515245 + 12345;
            chars[index] ^= seed >>> 16;
        }
        // A long needs at least four decoded chars and an int two, packed high char first; any
        // other type returns the chars as an interned String.
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    /**
     * Decodes lazily on first call and caches the result in cell 0. A LinkageError is cached too,
     * so every later call throws the same error again.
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
     * Looks up decode by the signature from type$0 and caches the handle in cell 1; reflective
     * failures are turned into LinkageErrors by Linkage$.failure before caching.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(HitPacketHandler.class, "decode", type$0()), null);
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
     * Snapshot of a validated hit; knockback holds the clamped hit point and weapon the stack held
     * when the packet arrived.
     */
    private record PendingHit(
            class_3222 player,
            int entityId,
            class_1282 source,
            float damage,
            class_243 knockback,
            class_1799 weapon) {
    }

    /**
     * Write-once cells, each holding either a value or the error from computing it.
     */
    private static final class Linkage$ {
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer per cell win; every caller then returns the
         * stored entry, so racing callers share one result.
         */
        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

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
         * The bootstrap must take at least two parameters with a Lookup first. Its result is
         * passed through an identity handle typed by arguments[2], which checks it against that
         * class.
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
         * A LinkageError cause is returned as is; otherwise the exception type picks the error
         * subclass, defaulting to IncompatibleClassChangeError.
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
            // The original cause is kept when present, otherwise the reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

/*
 * Records projectiles fired by the active player and, on each world tick, damages bosses whose
 * hitbox a recorded projectile's path enters. recordLaunch writes the projectile's owner, position
 * and tick into weak maps keyed by the projectile, but only while the tracking depth is positive,
 * suppression is off and the shooter is the player set through setActivePlayer. tickProjectiles
 * drops stale entries, gathers eligible bosses and picks the nearest entered hitbox for each
 * projectile. It then checks the shooter's permission and that no block stands in the way before
 * applyHit deals the damage. The depth counters are static state shared by every world, so each
 * enable call needs a matching disable. Several limits and tags come from lazily resolved
 * constants that ConstantLinkage caches.
 */
package cyou.rimuru.mrityu.boss;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1676;
import net.minecraft.class_1680;
import net.minecraft.class_1681;
import net.minecraft.class_1685;
import net.minecraft.class_1799;
import net.minecraft.class_1890;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_3959;

/**
 * Tracks projectiles fired by the active player and, once a tracked projectile's path this tick
 * crosses a boss hitbox with a clear line to it, deals that boss the projectile's damage. A
 * projectile hits each boss at most once.
 */
public final class ProjectileHoming {

    /**
     * The combined box of all contenders is grown by this much before projectiles are queried, so
     * projectiles some distance outside every hitbox are still examined.
     */
    private static final double SEARCH_RADIUS = 8.0;
    private static final double HOMING_RANGE = 6.0;

    /** projectile -> UUID of the player who fired it. */
    private static final Map<class_1676, UUID> projectileOwners = new WeakHashMap<>();
    /**
     * World tick at which each projectile was recorded; a projectile with no entry falls back to
     * defaultLaunchTick() in the age test.
     */
    private static final Map<class_1676, Long> launchTicks = new WeakHashMap<>();
    /**
     * Starts as the launch position, then hasTeleported overwrites it on every check, so the jump
     * test compares consecutive checks rather than launch and now.
     */
    private static final Map<class_1676, class_243> launchPositions = new WeakHashMap<>();
    /** projectile -> bosses already damaged by it, so a pierced target is never hit twice. */
    private static final Map<class_1676, Set<Integer>> hitEntities = new WeakHashMap<>();
    /**
     * Nesting depths changed only by adjustTracking and adjustSuppression; each is clamped so it
     * never drops below zero.
     */
    private static int trackingDepth;
    private static int suppressDepth;
    /**
     * Owner of the current active span; activePlayerDepth counts its nested enables and both reset
     * together when the count reaches zero.
     */
    private static class_3222 activePlayer;
    private static int activePlayerDepth;

    private ProjectileHoming() {
    }

    /** Drops stale tracked projectiles in this world and applies hits for those crossing a boss. */
    public static void tickProjectiles(class_3218 world) {
        // Forget projectiles in this world that jumped too far or are too old.
        projectileOwners.keySet().removeIf(proj ->
                proj.method_73183() == world
                        && (hasTeleported(proj)
                        || world.method_75260() - launchTicks.getOrDefault(proj, defaultLaunchTick()) > maxAgeTicks()));
        // Removing an owner entry is enough to stop a projectile, because canHomeOn then compares
        // the shooter's UUID with null and fails. hasTeleported runs only for projectiles in this
        // world, and it stores the new position even when it returns false.
        List<Boss> contenders = new ArrayList<>();
        class_238 searchBox = null;
        for (Boss boss : BossRegistry.bossesIn(world)) {
            // Bosses whose canDespawn is false are neither hit nor included in the search box.
            if (!boss.canDespawn()) {
                continue;
            }
            contenders.add(boss);
            // searchBox starts null and takes the first contender's box, then each later box is
            // combined into it with method_991.
            searchBox = searchBox == null ? boss.getBoundingBox() : searchBox.method_991(boss.getBoundingBox());
        }
        // Returning here also keeps the null searchBox from reaching method_1014 below.
        if (contenders.isEmpty()) {
            return;
        }
        // Only projectiles that already pass canHomeOn are returned, so untracked projectiles are
        // never tested against hitboxes.
        for (class_1676 proj : world.method_8390(class_1676.class, searchBox.method_1014(SEARCH_RADIUS),
                ProjectileHoming::canHomeOn)) {
            class_243 position = proj.method_73189();
            class_243 velocity = proj.method_18798();
            // The segment from position to end is the path tested against each hitbox this tick.
            class_243 end = position.method_1019(velocity);
            Boss victim = null;
            class_243 entry = null;
            // nearest keeps the method_1025 value from position to the best impact. Because the
            // test is strict, a tie keeps the contender found first.
            double nearest = Double.MAX_VALUE;
            // The shared empty set serves projectiles that have hit nothing yet, so no entry is
            // created until applyHit adds one.
            Set<Integer> alreadyHit = hitEntities.getOrDefault(proj, Collections.emptySet());
            for (Boss contender : contenders) {
                if (alreadyHit.contains(contender.getEntityId())) {
                    continue;
                }
                // Test against the hitbox grown by half the projectile's width.
                class_238 contact = contender.getBoundingBox().method_1014(proj.method_17681() * 0.5);
                // A projectile already inside the grown box counts as entering at its own
                // position. Otherwise the segment is clipped against the box, and an empty result
                // becomes null, meaning this contender is missed.
                class_243 impact = contact.method_1006(position)
                        ? position : contact.method_992(position, end).orElse(null);
                if (impact != null && position.method_1025(impact) < nearest) {
                    nearest = position.method_1025(impact);
                    victim = contender;
                    entry = impact;
                }
            }
            // victim stays null when the segment enters no boss that this projectile has not
            // already hit.
            if (victim == null || !canHomeOn(proj)) {
                continue;
            }
            // The shooter must be allowed to hit this boss, and no block may stand between the
            // projectile and the point where it enters the hitbox.
            if (proj.method_24921() instanceof class_1657 destroyer
                    && DimensionKeys.canHit(destroyer, victim)
                    && (position.equals(entry) || world.method_17742(new class_3959(position, entry,
                    class_3959.class_3960.field_17558, class_3959.class_242.field_1348, proj))
                    .method_17783() == class_239.class_240.field_1333)) {
                // entry, the chosen impact point, is passed on as the point of the hit.
                applyHit(world, proj, victim, entry);
            }
        }
    }

    /** Nests or unnests a span in which launches are not recorded. */
    public static void adjustSuppression(boolean suppress) {
        // When reportTamper returns true for this tag, the depth is left as it was.
        if (EntityGuard.reportTamper(suppressionTag())) {
            return;
        }
        // An unmatched disable at depth 0 stays at 0. For example, true, true, false leaves 1, so
        // suppression is still on.
        suppressDepth = Math.max(0, suppressDepth + (suppress ? 1 : -1));
    }

    /** Nests or unnests a span in which launches are recorded. */
    public static void adjustTracking(boolean enable) {
        if (EntityGuard.reportTamper(trackingTag())) {
            return;
        }
        // Recording requires trackingDepth above zero, so with two enables and one disable
        // launches are still recorded.
        trackingDepth = Math.max(0, trackingDepth + (enable ? 1 : -1));
    }

    /** Sets or releases the player whose launches are recorded; nested calls for that player are counted. */
    public static void setActivePlayer(class_3222 player, boolean enable) {
        // Calls are ignored when the player, its world's method_8503 result, or that result's
        // method_18854 check fails, and also when the tamper check reports.
        if (player == null || player.method_51469().method_8503() == null
                || !player.method_51469().method_8503().method_18854()
                || EntityGuard.reportTamper(activePlayerTag())) {
            return;
        }
        if (enable) {
            // Another player cannot take over while a span is open. With A enabled at depth 1, an
            // enable for B is ignored, and A's single disable then clears the slot.
            if (activePlayerDepth == 0 || activePlayer == player) {
                activePlayer = player;
                activePlayerDepth++;
            }
        } else if (activePlayer == player && --activePlayerDepth <= 0) {
            activePlayer = null;
            activePlayerDepth = 0;
        }
    }

    /** Records a freshly spawned projectile fired close by the active player. */
    public static void recordLaunch(class_1297 projectile) {
        // Cheap checks come first: suppression, tracking depth, then the projectile type and a
        // class_3222 owner.
        if (suppressDepth > 0 || trackingDepth == 0
                || !(projectile instanceof class_1676 proj)
                || !(proj.method_24921() instanceof class_3222 shooter)) {
            return;
        }
        // The shooter must be the active player and pass isValidPlayer, and the projectile must
        // lie within 36.0 by method_5707 of shooter.method_33571(). The tamper check runs last,
        // only after every other test has passed.
        if (shooter != activePlayer || !HitPacketHandler.isValidPlayer(shooter)
                || proj.method_5707(shooter.method_33571()) > 36.0
                || EntityGuard.reportTamper(launchTag())) {
            return;
        }
        // The three maps are filled together. The stored UUID is what canHomeOn later requires to
        // match the shooter.
        projectileOwners.put(proj, shooter.method_5667());
        launchPositions.put(proj, proj.method_73189());
        launchTicks.put(proj, proj.method_73183().method_75260());
    }

    /** Stores the current position and tells whether the projectile moved implausibly far or fast. */
    private static boolean hasTeleported(class_1676 proj) {
        class_243 position = proj.method_73189();
        // put stores the new position and returns the previous one in a single step.
        class_243 last = launchPositions.put(proj, position);
        double speed = proj.method_18798().method_1033();
        // The negated form also treats a NaN speed as teleported.
        if (!(speed <= 8.0)) {
            return true;
        }
        // The allowed jump grows with speed: at speed 2.0 the limit is 2.0 * 1.5 + 3.0 = 6.0, so a
        // 7-block move counts as teleporting. With no previous position it never does, and a NaN
        // distance does.
        return last != null && !(position.method_1022(last) <= speed * 1.5 + 3.0);
    }

    /** Whether a live projectile belongs to its recorded, permitted shooter and is of a kind that may hit. */
    private static boolean canHomeOn(class_1676 proj) {
        // The projectile must pass method_5805, be owned by a class_1657 that passes isValidPlayer
        // and canAttack, and that owner's UUID must equal the recorded one. Untracked or pruned
        // projectiles have no recorded UUID and fail.
        if (!proj.method_5805()
                || !(proj.method_24921() instanceof class_1657 player)
                || !HitPacketHandler.isValidPlayer(player)
                || !player.method_5667().equals(projectileOwners.get(proj))
                || !DimensionKeys.canAttack(player)) {
            return false;
        }
        if (proj instanceof class_1685 fireball) {
            // applyHit sets field_7648 on a fireball it damages, so that fireball fails this test
            // afterwards.
            return !fireball.field_7648 && !fireball.method_65059();
        }
        if (proj instanceof class_1665 arrow) {
            return !arrow.method_65059();
        }
        // Any other kind qualifies only if it is a class_1680 or a class_1681.
        return proj instanceof class_1680 || proj instanceof class_1681;
    }

    private static void applyHit(class_3218 world, class_1676 proj, Boss boss, class_243 impact) {
        class_1297 shooter = proj.method_24921();
        // The boss is recorded before any damage, so on later ticks alreadyHit skips it for this
        // projectile whatever branch follows.
        hitEntities.computeIfAbsent(proj, set -> new HashSet<>()).add(boss.getEntityId());
        if (proj instanceof class_1685 fireball) {
            class_1282 fireSource = world.method_48963().method_48799(fireball, shooter);
            // Fireball damage starts from 8.0 and is adjusted by the weapon through
            // enchantedDamage.
            float damage = enchantedDamage(world, fireball.method_59958(), shooter, fireSource, 8.0F);
            fireball.field_7648 = true;
            boss.hurtWithForce(world, fireSource, damage, impact, true);
            // A piercing hit scales the velocity by -0.4 and adds 0.2 on the second axis.
            // Otherwise the components are scaled by -0.01, -0.1 and -0.01.
            if (isPiercingHit(boss)) {
                fireball.method_18799(fireball.method_18798().method_1021(-0.4).method_1031(0.0, 0.2, 0.0));
            } else {
                fireball.method_18799(fireball.method_18798().method_18805(-0.01, -0.1, -0.01));
            }
        } else if (proj instanceof class_1665 arrow) {
            class_1282 arrowSource = world.method_48963().method_48803(arrow, shooter);
            // Damage is the speed of the arrow's velocity times its enchanted field_7571, clamped
            // to 0 through Integer.MAX_VALUE before method_15384 turns it into an int. For
            // example, speed 3.0 times 2.0 gives 6.
            int baseDamage = class_3532.method_15384(class_3532.method_15350((double) ((float) arrow.method_18798()
                    .method_1033()) * enchantedDamage(world, arrow.method_59958(), shooter,
                    arrowSource, (float) arrow.field_7571), 0.0, (double) Integer.MAX_VALUE));
            if (arrow.method_7443()) {
                // When method_7443 is true, method_43048(baseDamage / 2 + 2) is added (bound 5 for
                // baseDamage 6). The sum is kept in long and capped at maxDamage() before
                // narrowing back to int.
                baseDamage = (int) Math.min((long) arrow.method_59922()
                        .method_43048(baseDamage / 2 + 2) + baseDamage, maxDamage());
            }
            boss.hurtWithForce(world, arrowSource, baseDamage, impact, true);
            if (isPiercingHit(boss)) {
                // The arrow is knocked back and up instead of being removed.
                arrow.method_18799(arrow.method_18798().method_1021(-0.4).method_1031(0.0, 0.2, 0.0));
                arrow.field_6037 = true;
            } else if (arrow.method_7447() <= 0) {
                arrow.method_31472();
            }
        } else {
            // Other kinds get only method_31472 here, with no hurtWithForce call, though the boss
            // was already added to their hit set.
            proj.method_31472();
        }
    }

    private static boolean isPiercingHit(Boss boss) {
        // Only a BossMonster whose isChargeReady is true causes a piercing hit; any other Boss
        // never does.
        return boss instanceof BossMonster monster && monster.isChargeReady();
    }

    private static float enchantedDamage(class_3218 world, class_1799 sourceWeapon, class_1297 attacker,
                                         class_1282 source, float base) {
        // With no weapon or no attacker the base value comes back unchanged; otherwise
        // class_1890.method_60120 derives it.
        return sourceWeapon == null || attacker == null
                ? base : class_1890.method_60120(world, sourceWeapon, attacker, source, base);
    }

    // Constants below are resolved lazily through the bootstrap method and cached per cell.

    private static long defaultLaunchTick() {
        // Cell 0: the first call resolves the value through ConstantLinkage.constant and caches
        // either it or the LinkageError. Later calls reuse the cell, and a cached error is thrown
        // again on every call.
        ConstantLinkage linked = ConstantLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = ConstantLinkage.keep(0,
                        ConstantLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(0, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 1 holds the handle to decodeString. A ReflectiveOperationException from the lookup is
     * cached as a LinkageError through failure.
     */
    private static MethodHandle bootstrapHandle() {
        ConstantLinkage linked = ConstantLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = ConstantLinkage.keep(1,
                        MethodHandles.lookup().findStatic(ProjectileHoming.class, "decodeString", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = ConstantLinkage.keep(1, null, ConstantLinkage.failure(error));
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches decodeString's parameters (Lookup, String, Class, String) returning Object, as
     * findStatic requires.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {
                MethodHandles.Lookup.class, String.class, Class.class,
                String.class
        });
    }

    /**
     * Cell 2, resolved as in defaultLaunchTick; tickProjectiles uses it as the largest allowed age
     * in ticks.
     */
    private static long maxAgeTicks() {
        ConstantLinkage linked = ConstantLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = ConstantLinkage.keep(2,
                        ConstantLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(2, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cells 3 to 6 hold the tags passed to EntityGuard.reportTamper by the two adjust methods,
     * setActivePlayer and recordLaunch.
     */
    private static String suppressionTag() {
        ConstantLinkage linked = ConstantLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = ConstantLinkage.keep(3,
                        ConstantLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String trackingTag() {
        ConstantLinkage linked = ConstantLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = ConstantLinkage.keep(4,
                        ConstantLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String activePlayerTag() {
        ConstantLinkage linked = ConstantLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = ConstantLinkage.keep(5,
                        ConstantLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String launchTag() {
        ConstantLinkage linked = ConstantLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = ConstantLinkage.keep(6,
                        ConstantLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 7 is the cap applied to the random arrow bonus in applyHit.
     */
    private static long maxDamage() {
        ConstantLinkage linked = ConstantLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = ConstantLinkage.keep(7,
                        ConstantLinkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = ConstantLinkage.keep(7, null, error);
            }
        }
        return (long) linked.get();
    }

    private static Object decodeString(MethodHandles.Lookup caller, String method, Class<?> type, String value) {
        // The + binds tighter than ^, so the XOR applies to the whole sum. The seed depends on the
        // caller class name and the method name.
        int key = caller.lookupClass().getName().hashCode() * 31 + method.hashCode() ^ 0x6F3AC0FA;
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Each step advances the key with int arithmetic that wraps on overflow, and its upper
            // 16 bits are XORed into the next char.
            key = key * 1103515245 + 12345;
            chars[i] ^= key >>> 16;
        }
        if (type == long.class) {
            // A long is built from the first four chars as 16-bit chunks, so the value must have
            // at least four chars; an int needs two.
            return ((long) chars[0] << 48) | ((long) chars[1] << 32) | ((long) chars[2] << 16) | chars[3];
        }
        if (type == int.class) {
            return (chars[0] << 16) | chars[1];
        }
        return new String(chars).intern();
    }

    /**
     * Holds one resolved result: a value, or the LinkageError to throw in its place.
     */
    private static final class ConstantLinkage {
        /**
         * Eight cells, one per accessor index 0 through 7; a null cell means not yet resolved.
         */
        static final AtomicReferenceArray<ConstantLinkage> cells = new AtomicReferenceArray<>(8);

        final Object value;
        final LinkageError error;

        ConstantLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty cell and the stored cell is returned, so
         * concurrent first calls all end up with the same result.
         */
        static ConstantLinkage keep(int name, Object value, LinkageError error) {
            cells.compareAndSet(name, null, new ConstantLinkage(value, error));
            return cells.get(name);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object built = bootstrap.invokeWithArguments(args);
                if (!(built instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) built).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return built;
            } catch (Error error) {
                throw error;
            } catch (Throwable fault) {
                throw new BootstrapMethodError(fault);
            }
        }

        /**
         * The bootstrap must take a Lookup first and at least two parameters. It is invoked with
         * (lookup, name, type, value), and its result is passed through identity of args[2] to
         * match the requested type. Errors pass through, and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable fault) {
                throw new BootstrapMethodError(fault);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the matching error type is chosen,
         * with IncompatibleClassChangeError as the default, and its cause is the original cause
         * or, when there is none, the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError linkage) {
                return linkage;
            }
            LinkageError converted = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                converted = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                converted = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                converted = new NoSuchFieldError(error.getMessage());
            }
            converted.initCause(error.getCause() == null ? error : error.getCause());
            return converted;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}

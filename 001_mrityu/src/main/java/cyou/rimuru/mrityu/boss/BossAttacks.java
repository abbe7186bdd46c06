package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.render.DamageKeys;

import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_8110;

/** Shared damage helpers for boss actions. */
public final class BossAttacks {

    /**
     * Damage multiplier used while the boss is below tier 4.
     */
    public static final float WEAK_FACTOR = 0.2F;
    /** Damage multiplier for non-player targets. */
    public static final float DEFAULT_DAMAGE = 10.0F;

    private BossAttacks() {}

    /**
     * A target is valid when it is eligible and not exempt through
     * {@link BossCountdown#isExemptEntity}.
     */
    public static boolean isValidTarget(class_1297 e) {
        return BossEligibility.isEligible(e) && !BossCountdown.isExemptEntity(e);
    }

    /**
     * Applies damage of the given damage type key. Players go through
     * {@link BossHealthGuard}, everything else through {@link BossHealthManager}.
     */
    static boolean dispatchDamage(class_3218 w, class_1309 t,
                                          class_5321<class_8110> typeKey, BossMonster boss, float amount, boolean countTowardSync) {
        if (t instanceof class_3222 sp) {
            return BossHealthGuard.applyTamperHit(w, sp, typeKey, boss, amount, countTowardSync);
        }
        return BossHealthManager.handleDamage(w, t, DamageKeys.createSource(w, typeKey, boss), amount, countTowardSync);
    }

    static boolean performAttack(class_3218 world, class_1309 target, BossMonster boss,
                                         float amount, boolean playerDamage, boolean countTowardSync) {
        if (!isValidTarget(target)) return false;
        final var t = playerDamage ? DamageKeys.PLAYER : DamageKeys.MOB;
        final var d = dispatchDamage(world, target, t, boss,
                BossHealthGuard.scaleByDifficulty(world, t, amount * 200.0F)
                        * computeRoleFactor(boss)
                        * computeScaling(world, target)
                        * getTargetMultiplier(target),
                countTowardSync);
        if (d && boss != null) {
            boss.getAi().getTracker().markAttacked(target);
        }
        return d;
    }

    /** See {@link #attackAndPushSkipping}. */
    public static boolean attackAndPush(class_3218 world, class_1309 target,
                                        BossMonster boss, float damage, class_243 origin, double pushStrength) {
        return attackAndPushSkipping(world, target, boss, damage, origin, pushStrength, false);
    }

    /** See {@link #attackAndKnockback}. */
    static boolean attackAndPushSkipping(class_3218 world, class_1309 target,
                                                 BossMonster boss, float damage, class_243 origin, double pushStrength,
                                                 boolean playerDamage) {
        return attackAndKnockback(world, target, boss, damage, origin, pushStrength, playerDamage, false);
    }

    /**
     * Damages the target and, when {@code pushStrength > 0} and the hit
     * landed, pushes it horizontally away from {@code origin} with an upward lift.
     */
    static boolean attackAndKnockback(class_3218 world, class_1309 target,
                                              BossMonster boss, float damage, class_243 origin, double pushStrength,
                                              boolean playerDamage, boolean countTowardSync) {
        boolean damaged = performAttack(world, target, boss, damage, playerDamage, countTowardSync);
        if (damaged && pushStrength > 0.0D) {
            class_243 diff = target.method_73189().method_1020(origin);
            class_243 horizontal = new class_243(diff.field_1352, 0.0D, diff.field_1350);
            class_243 dir = horizontal.method_1027() < 1.0E-4D
                    ? new class_243(1.0D, 0.0D, 0.0D)
                    : horizontal.method_1029();
            target.method_18799(target.method_18798().method_1031(dir.field_1352 * pushStrength,
                    0.35D + pushStrength * 0.25D,
                    dir.field_1350 * pushStrength));
            target.field_6037 = true;
        }
        return damaged;
    }

    public static void attackUnique(class_3218 world, class_1309 target,
                                    BossMonster src, float baseDamagePct, Set<UUID> seen,
                                    class_5321<class_8110> typeKey) {
        if (!isValidTarget(target) || !seen.add(target.method_5667())) return;
        strikeScaled(world, target, typeKey, src, baseDamagePct, computeRoleFactor(src) * lookupTamper(target));
    }

    /**
     * Deals player-type damage computed by {@link #computeDamage}, if any.
     */
    public static void strikeWithDamage(class_3218 world, class_1309 target,
                                        BossMonster boss) {
        if (!isValidTarget(target)) return;
        float damage = computeDamage(target);
        if (damage > 0.0F) dispatchDamage(world, target, DamageKeys.PLAYER, boss, damage, true);
    }

    /**
     * Damage from the target's health fraction: the fraction scaled to 4000,
     * minus 200, never below zero. Players read the fraction from
     * {@link BossHealthGuard#getHealthFraction}, others from
     * {@link BossHealthManager#getBossFraction}; a negative value falls back
     * to the vanilla health fraction.
     */
    static float computeDamage(class_1309 target) {
        float curHp;
        if (target instanceof class_3222 sp) {
            curHp = BossHealthGuard.getHealthFraction(sp);
        } else {
            curHp = BossHealthManager.getBossFraction(target);
        }
        if (curHp < 0.0F) {
            curHp = target.method_6032() / Math.max(1.0F, target.method_6063());
        }
        final int hpIndex = 4000;
        final int weak = hpIndex / 20;
        return Math.max(0.0F,curHp * hpIndex - weak);
    }

    /**
     * Deals {@link Float#MAX_VALUE} player-type damage.
     */
    public static void strikeLethal(class_3218 world, class_1309 target,
                                    BossMonster boss) {
        if (!isValidTarget(target)) return;
        dispatchDamage(world, target, DamageKeys.PLAYER, boss, Float.MAX_VALUE, true);
    }

    private static float lookupTamper(class_1309 target) {
        try {
            return TamperWatch.getMultiplier(target);
        } catch (RuntimeException ignored) {
            return 10.0F;
        }
    }

    /**
     * Tamper multiplier times the status-effect speed factor; falls back to
     * the tamper multiplier times 1.2 on failure.
     */
    private static float computeScaling(class_3218 world, class_1309 target) {
        float tamper = lookupTamper(target);
        try {
            long time = target instanceof class_3222 ? 0L : world.method_75260();
            return tamper * BossStatusEffects.speedFactor(target, time);
        } catch (RuntimeException ignored) {
            return tamper * 1.2F;
        }
    }

    /**
     * {@link #WEAK_FACTOR} while the boss's tamper level (or its tier when no
     * level is set) is below 4, otherwise 1.
     */
    private static float computeRoleFactor(BossMonster boss) {
        if (boss == null) return 1.0F;
        int level = BossHealthGuard.getTamperLevel(boss.getUuid());
        int tier = level > 0 ? level : boss.getTier();
        return tier < 4 ? BossAttacks.WEAK_FACTOR : 1.0F;
    }

    private static void strikeScaled(class_3218 world, class_1309 target,
                                     class_5321<class_8110> typeKey, BossMonster boss,
                                     float basePct, float multiplier) {
        dispatchDamage(world, target, typeKey, boss,
                basePct * 4000.0F * multiplier * getTargetMultiplier(target),
                true);
    }

    static float getTargetMultiplier(class_1309 target) {
        return target instanceof class_3222 ? 1.0f : DEFAULT_DAMAGE;
    }
}

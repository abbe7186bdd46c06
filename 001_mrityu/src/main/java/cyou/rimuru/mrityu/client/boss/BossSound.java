package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.boss.BossMonster;
import cyou.rimuru.mrityu.render.HeatFlashEffect;
import cyou.rimuru.mrityu.render.ModSounds;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import net.minecraft.class_1101;
import net.minecraft.class_1113;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;

/**
 * The looping boss ambient: one sound instance per boss, following the boss's position. Its sound is
 * picked by the boss's tier, and its range follows the boss's {@code deathTicks}, scaled by
 * {@link HeatFlashEffect#bossFactor}. Registered from {@link BossRenderer#captureState} via {@link #playFor}.
 */
public final class BossSound extends class_1101 {
    private static final IntSet activeBosses = new IntOpenHashSet();
    private static final float BASE_RANGE = 3f;

    private final BossMonster boss;
    private final int entityId;

    private BossSound(BossMonster boss, int entityId) {
        super(soundFor(entityId), class_3419.field_15248, class_1113.method_43221());
        this.boss = boss;
        this.entityId = entityId;
        this.field_5446 = true;
        this.field_5451 = 0;
        this.field_5442 = BASE_RANGE * Math.max(0.001f, HeatFlashEffect.bossFactor(boss));
        this.field_5440 = class_1113.class_1114.field_5476;
        updateFromBoss();
    }

    private static class_3414 soundFor(int tier) {
        return switch (tier) {
            case 2 -> ModSounds.tier2Sound;
            case 3 -> ModSounds.tier3Sound;
            case 4 -> ModSounds.tier4Sound;
            default -> ModSounds.defaultSound; // any other tier
        };
    }

    /** Create-and-play the ambient loop for this boss if it's not already active. Called from the renderer. */
    static void playFor(BossMonster boss) {
        if (activeBosses.add(boss.getEntityId()))
            class_310.method_1551().method_1483().method_4873(new BossSound(boss, boss.getTier()));
    }

    /** Clear the registry of active boss sounds. */
    public static void clearActive() { activeBosses.clear(); }

    private void updateFromBoss() {
        this.field_5439 = boss.getX();
        this.field_5450 = boss.getY() + 6.0;
        this.field_5449 = boss.getZ();
    }

    @Override
    public void method_16896() { // tick
        // stop if the boss is gone, charging past 90 ticks, its tier changed, or the pull flag is set;
        // removing it from the registry allows a rebuild with the new tier
        if (boss.canAct() || boss.deathTicks > 90 || boss.getTier() != entityId
                || boss.hasPullFlag()) {
            activeBosses.remove(boss.getEntityId());
            method_24876();
            return;
        }
        updateFromBoss();
        // charge → range: small at a full 90-tick charge, full range once the charge is 0;
        // scaled by the boss factor
        float level = boss.deathTicks > 0
                ? 1f - boss.deathTicks / 90f : 1f;
        this.field_5442 = BASE_RANGE * level * Math.max(0.001f, HeatFlashEffect.bossFactor(boss));
    }
}

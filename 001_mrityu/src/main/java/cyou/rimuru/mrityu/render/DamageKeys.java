package cyou.rimuru.mrityu.render;

import cyou.rimuru.mrityu.boss.BossDamageSource;
import cyou.rimuru.mrityu.boss.BossMonster;

import net.minecraft.class_1282;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.class_8110;

/**
 * The boss's two damage types and the damage sources built from them.
 * <p>
 * An ordinary attack ({@link #MOB}, which the health pool knows as {@link #BOSS_KEY}) is scaled by
 * the difficulty when it hits a player. A strike ({@link #PLAYER}, known there as {@link #MOB_KEY})
 * takes a set share of the victim's pool, is not scaled, and is the cause given for a death in the
 * fight.
 */
public final class DamageKeys {

    /** A strike on the victim's pool: the health-fraction and lethal strikes, and deaths in the fight. */
    public static final class_5321<class_8110> PLAYER = key("boss_strike");
    public static final class_5321<class_8110> MOB = key("boss_attack");
    public static final class_5321<class_8110> MOB_KEY = PLAYER;
    public static final class_5321<class_8110> BOSS_KEY = MOB;

    private DamageKeys() {}

    private static class_5321<class_8110> key(String path) {
        return class_5321.method_29179(class_7924.field_42534, class_2960.method_60655("mrityu", path));
    }

    public static class_1282 create(class_3218 world, class_5321<class_8110> typeKey, BossMonster boss) {
        return createSource(world, typeKey, boss);
    }

    /** {@code boss} may be null: the source then has no position and no attacker. */
    public static BossDamageSource createSource(class_3218 world, class_5321<class_8110> typeKey, BossMonster boss) {
        return new BossDamageSource(world.method_30349().method_30530(class_7924.field_42534).method_46747(typeKey),
                typeKey, boss);
    }
}

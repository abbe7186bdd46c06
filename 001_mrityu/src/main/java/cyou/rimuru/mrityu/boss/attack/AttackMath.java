package cyou.rimuru.mrityu.boss.attack;

import net.minecraft.class_243;

/**
 * A marker of a move stage: a point the stage's shapes aim at by index. A TRACKED marker follows its
 * target until {@code tick} (counted from the stage's tick 0, so negative is during the windup) and
 * leads the target's motion by {@code lead} seconds; a FIXED one stays at {@code offset} in the
 * caster's frame.
 */
public record AttackMath(Kind kind, int tick, float lead, class_243 offset) {
    /** Speed of a sprinting player, in blocks a second: the fastest a lead follows its target. */
    private static final double SPRINT_SPEED = 5.612D;


    public enum Kind {
        TRACKED, FIXED
    }

    public static AttackMath marker(int tick, float lead) {
        return new AttackMath(Kind.TRACKED, tick, lead, class_243.field_1353);
    }

    public static AttackMath marker(int tick) {
        return marker(tick, 0.0F);
    }

    public double maxDistance() {
        return Math.abs(lead) * SPRINT_SPEED;
    }

    public AttackMath withOffset(double x, double y, double z) {
        return new AttackMath(Kind.FIXED, tick, lead, new class_243(x, y, z));
    }
}

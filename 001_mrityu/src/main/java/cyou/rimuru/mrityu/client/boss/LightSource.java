package cyou.rimuru.mrityu.client.boss;

import net.minecraft.class_10017;

/**
 * What a frame draws of the boss's light body: the render state {@link BossRenderer} fills from a
 * boss, or the arena camera from its anchor, and {@link BossLightApi} draws.
 */
public final class LightSource extends class_10017 {
    /** The body's facing between the last two ticks. */
    public float angle;
    public float yaw;
    /** Ticks into the boss's death, NaN while it lives. */
    public float chargeProgress;
    /** The entity id of the boss the body belongs to. */
    public int orbRadius;
    /** The id the body's animation is kept under (-2 for the arena camera's). */
    public int sourceId;
    public boolean slamming;
    /** The hurt flash, 1 at a hit fading to 0 over 10 ticks; prevFade is the last frame's. */
    public float fade;
    public float prevFade;
    public int packedLight;
    public float lightLevel;
    /** The body's pose, and the pose eased into from the last one drawn. */
    public double[] frame;
    public double[] blendedFrame;
    public double[] origin;
    /** How far the body has come in, 0 to 1. */
    public float blend;
}

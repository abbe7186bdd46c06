/*
 * Turns a block kind into a one-shot impact effect. particleColor and particleStyle map each kind
 * to an opaque ARGB color and a particle shape, and spawnBurst combines both with a size. It
 * spawns an upward particle burst, adds a low ring for soft or LIGHT_BLUE kinds, and plays the
 * kind's sound, all at the same position.
 */
package cyou.rimuru.mrityu.render;

import net.minecraft.class_243;

import org.joml.Vector3f;

/** Particle burst and sound for a block kind. */
public final class ElementBurst {

    /**
     * Shared by every call, so both the burst and the ring are always aimed straight up.
     */
    private static final Vector3f UP = new Vector3f(0f, 1f, 0f);

    private ElementBurst() {
    }

    /** Particle color (ARGB) for a block kind. */
    public static int particleColor(BlockKind kind) {
        return switch (kind) {
            case PALE_BLUE  -> 0xFFDCE6F0;
            case GRAY       -> 0xFF7F7B76;
            case TAN        -> 0xFFD9C38E;
            case WHITE      -> 0xFFEDF3F7;
            case LIGHT_BLUE -> 0xFFB9D6E6;
            case GREEN      -> 0xFF4E6B2F;
            case ORANGE     -> 0xFFD8642A;
            case BEIGE      -> 0xFFE4DFD0;
            case BROWN      -> 0xFF6B5138;
        };
    }

    public static ParticleEngine.ParticleKind particleStyle(BlockKind kind) {
        return switch (kind) {
            case PALE_BLUE   -> ParticleEngine.ParticleKind.CHIPS;
            case GRAY        -> ParticleEngine.ParticleKind.CHIPS;
            case TAN, WHITE, BROWN -> ParticleEngine.ParticleKind.DUST;
            case LIGHT_BLUE  -> ParticleEngine.ParticleKind.SHARDS;
            case GREEN       -> ParticleEngine.ParticleKind.LEAVES;
            case ORANGE      -> ParticleEngine.ParticleKind.SPARKS;
            case BEIGE       -> ParticleEngine.ParticleKind.FLAKES;
        };
    }

    /** Spawns the particle burst and plays the sound for a block kind at a position. */
    public static void spawnBurst(AttackContext ctx, class_243 pos, BlockKind kind, float size, long tick) {
        // Count grows by 14 per unit of size and is capped at 220; size 5 gives 70, while size 20
        // would give 280 and clamps to 220.
        int count = Math.round(Math.min(220f, 14f * size));
        int color = particleColor(kind);
        ParticleEngine.ParticleKind style = particleStyle(kind);
        float speed = kind.isSoft() ? 0.18f * size : 0.26f * size;
        // LIGHT_BLUE is tested before isSoft, so it always gets the narrow 25 spread whatever
        // isSoft returns for it.
        float spread = kind == BlockKind.LIGHT_BLUE ? 25f : kind.isSoft() ? 70f : 50f;
        ctx.particles().spawn(pos, count, UP, spread, speed, 26f, Math.max(0.25f, 0.12f * size), color, style,
                kind == BlockKind.ORANGE ? ParticleTexture.EMISSIVE : ParticleTexture.STANDARD, tick);

        // The ring sits 0.2 above the burst point, uses half the burst count and is always DUST,
        // though in the kind's own color.
        if (kind.isSoft() || kind == BlockKind.LIGHT_BLUE) {
            ctx.particles().spawnRing(pos.method_1031(0, 0.2, 0), UP, count / 2, 0.08f * size, 34f, 0.6f * size / 4f, color, ParticleEngine.ParticleKind.DUST, ParticleTexture.STANDARD);
        }

        ctx.sound().playTiered(pos, kind, size);
    }
}

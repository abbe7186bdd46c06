package cyou.rimuru.mrityu.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.mrityu.boss.attack.AimMath;
import cyou.rimuru.mrityu.boss.attack.AttackBuilder;
import cyou.rimuru.mrityu.boss.attack.AttackFrame;
import cyou.rimuru.mrityu.boss.attack.AttackMath;
import net.minecraft.class_243;
import org.junit.jupiter.api.Test;

class AttackRendererTest {
    @Test
    void aDiscStepIsTelegraphedFromItsMarkerUntilThreeTicksAfterItStarts() {
        AttackBuilder move = AttackBuilder.create(AttackBuilder.AttackKind.STANDARD, 900, "disc")
                .windup(20).duration(40).addMarker(AttackMath.marker(-20))
                .aimFixed(10, 6, new AimMath.AimRange(0, 3.0), 1.0F).build();
        class_243 origin = new class_243(0.0, 64.0, 0.0);
        AttackContext context = new AttackContext(move, AttackLink.NONE, 0L, 1, 0, 0,
                new OrbitMath(new AttackFrame(origin, 0.0F, 1.0, 64.0)), new class_243[]{new class_243(4.0, 64.0, 0.0)},
                new boolean[]{true});

        context.beginFrame(20.0F);
        AttackRenderer.renderAttacks(context);
        assertEquals(97, context.shapes().drawn().size());
        assertTrue(context.shapes().drawn().stream().anyMatch(shape -> shape.layer == RenderLayer.GLOW));

        context.beginFrame(34.0F);
        AttackRenderer.renderAttacks(context);
        assertEquals(0, context.shapes().drawn().size());
    }
}

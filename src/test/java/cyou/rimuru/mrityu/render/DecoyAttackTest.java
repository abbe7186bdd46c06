package cyou.rimuru.mrityu.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cyou.rimuru.mrityu.Il1lI.DecoyAttack;
import cyou.rimuru.mrityu.boss.attack.AimMath;
import cyou.rimuru.mrityu.boss.attack.AttackBuilder;
import cyou.rimuru.mrityu.boss.attack.AttackFrame;
import cyou.rimuru.mrityu.boss.attack.AttackMath;
import net.minecraft.class_243;
import org.junit.jupiter.api.Test;

class DecoyAttackTest {
    @Test
    void theDecoyDrawsItsOwnLayerBeforeTheWaveAndAddsTheAttackLayerUntilItFades() {
        AttackBuilder move = AttackBuilder.create(AttackBuilder.AttackKind.SINGLE, 902, "decoy")
                .windup(20).duration(100).addMarker(AttackMath.marker(-20))
                .aimFixed(30, 6, new AimMath.AimRange(0, 2.0), 1.0F).build();
        AttackContext context = new AttackContext(move, AttackLink.NONE, 0L, 1, 0, 0,
                new OrbitMath(new AttackFrame(class_243.field_1353, 0.0F, 1.0, 64.0)),
                new class_243[]{new class_243(0.0, 64.0, 0.0), new class_243(6.0, 64.0, 0.0)},
                new boolean[]{true, true});
        DecoyAttack decoy = new DecoyAttack();

        context.beginFrame(40.0F);
        decoy.renderOverlay(context, context.renderer);
        assertEquals(1, context.renderer.passes().size());
        assertEquals(0, context.renderer.getPostPasses().size());

        context.beginFrame(60.0F);
        decoy.renderOverlay(context, context.renderer);
        assertEquals(1, context.renderer.passes().size());
        assertEquals(1, context.renderer.getPostPasses().size());

        context.beginFrame(130.0F);
        decoy.renderOverlay(context, context.renderer);
        assertEquals(0, context.renderer.passes().size() + context.renderer.getPostPasses().size());
    }
}

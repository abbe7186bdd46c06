package cyou.rimuru.mrityu.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cyou.rimuru.mrityu.boss.attack.AttackBuilder;
import cyou.rimuru.mrityu.boss.attack.AttackFrame;
import net.minecraft.class_243;
import org.junit.jupiter.api.Test;

class SpiritEffectTest {
    @Test
    void spiritsStreamDownOnTheMarkedTargetsOnlyFromTick27() {
        AttackBuilder move = AttackBuilder.create(AttackBuilder.AttackKind.SINGLE, 901, "spirits").duration(120).build();
        AttackContext context = new AttackContext(move, new SpiritEffect(), 0L, 1, 0, 0,
                new OrbitMath(new AttackFrame(class_243.field_1353, 0.0F, 1.0, 64.0)),
                new class_243[]{new class_243(3.0, 64.0, 0.0), new class_243(-3.0, 64.0, 0.0)},
                new boolean[]{true, false});
        context.beginFrame(26.0F);
        assertEquals(0, context.particles().particles().size());
        context.beginFrame(30.0F);
        assertEquals(4, context.particles().particles().size());
    }
}

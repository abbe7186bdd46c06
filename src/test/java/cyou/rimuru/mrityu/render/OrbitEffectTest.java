package cyou.rimuru.mrityu.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyou.rimuru.mrityu.boss.AttackPhase;
import cyou.rimuru.mrityu.boss.attack.AttackBuilder;
import cyou.rimuru.mrityu.boss.attack.AttackSink;
import org.junit.jupiter.api.Test;

class OrbitEffectTest {
    @Test
    void anAttackPlaysWhileItsEffectLivesAndEndsWithIt() {
        EffectClock clock = new EffectClock();
        AttackBuilder move = AttackSink.fromId(14);
        // move id, attack id, yaw bits, origin in eighths, seed, two target records, impact height
        int[] data = {14, -1, Float.floatToIntBits(90.0F), 0, 520, 0, 4, 2, 1, 40, 520, 0, 1, -40, 520, 0, 512};
        OrbitEffect.spawn(new BossContext(AttackPhase.QUEUED.ordinal(), 7, 0.0, 65.0, 0.0, 0.0, 65.0, 0.0, 90.0F,
                0L, data, 0, 1.0F, 1.0F));
        assertTrue(CloudGate.isActive());
        AttackContext attack = CloudGate.contexts().get(0);
        assertEquals(move.count(), attack.size());
        assertEquals(5.0, attack.position(0).field_1352, 1.0E-9);
        int lifetime = move.count + move.duration() + cyou.rimuru.mrityu.Il1lI.II11.tickRate(cyou.rimuru.mrityu.Il1lI.II11.get(14)) + 2;
        clock.ticks(lifetime - 1);
        CameraState.collectPasses(0.0F);
        assertEquals(lifetime - 1 - move.windup, attack.getTime(), 1.0E-4F);
        assertFalse(attack.finished);
        clock.ticks(1);
        assertFalse(CloudGate.isActive());
        assertTrue(attack.finished);
    }
}

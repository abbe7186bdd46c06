package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.boss.BossMonster;

import net.minecraft.class_10017;
import net.minecraft.class_243;

/** Fills the entity part of a boss's render state: where the boss stands this frame. */
final class BossStateCapture {
    private BossStateCapture() {
    }

    static void capture(BossMonster boss, class_10017 state, float partialTicks, class_243 cameraPos) {
        class_243 pos = boss.positionAt(partialTicks);
        state.field_53325 = pos.field_1352;
        state.field_53326 = pos.field_1351;
        state.field_53327 = pos.field_1350;
    }
}

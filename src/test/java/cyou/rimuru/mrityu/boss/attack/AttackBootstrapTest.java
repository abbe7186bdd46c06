package cyou.rimuru.mrityu.boss.attack;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

// The server's move runner plays a cast as the client's AttackContext draws it. No boss can exist
// (BossMonster's blank numbers, see README), so these casts have none and run actions only.
class AttackBootstrapTest {
    private final MinecraftServer server = new MinecraftServer();
    private final class_3218 world = server.method_30002();
    private final class_3222 player = new class_3222(server, world, "Ann");
    private final List<Object> runs = new ArrayList<>();

    private static AttackBuilder.MoveBuilder move() {
        return AttackBuilder.create(AttackBuilder.AttackKind.SINGLE, 99, "test");
    }

    /** Casts the stage at the player and runs it for that many server ticks. */
    private void cast(AttackBuilder stage, long seed, int ticks) {
        AttackBootstrap.start(world, null, new AttackFrame(new class_243(0, 64, 0), 0F, 1.0, 64), stage, player, seed);
        for (int i = 0; i < ticks; i++) {
            AttackBootstrap.tick(world);
            world.method_18765(() -> true);
        }
    }

    @Test
    void stepTicksCountFromTheStagesTickZeroAfterItsWindup() {
        long start = world.method_75260();
        cast(move().windup(5).duration(10).onTick(0, c -> runs.add(c.world().method_75260() - start)).build(), 0L, 16);
        assertEquals(List.of(5L), runs);
    }

    @Test
    void theSeedsLowestBitPicksTheSide() {
        cast(move().duration(2).firstSide().onTick(0, c -> runs.add("first"))
                .secondSide().onTick(0, c -> runs.add("second")).build(), 3L, 3);
        assertEquals(List.of("second"), runs);
    }

    @Test
    void aCastPlaysItsOneStage() {
        AttackBuilder move = move().duration(2).onTick(0, c -> runs.add(1)).stage(2).onTick(0, c -> runs.add(2)).build();
        cast(move.withId(2), 0L, 6);
        assertEquals(List.of(2), runs);
    }

    @Test
    void eachMarkerGivesATargetTrackedUntilItsTick() {
        player.method_5814(1, 64, 0);
        cast(move().windup(2).duration(4).addMarker(AttackMath.marker(-2)).addMarker(AttackMath.marker(1))
                .addMarker(AttackMath.marker(0).withOffset(0, 0, 3))
                .onTick(0, c -> player.method_5814(2, 64, 0))
                .onTick(2, c -> runs.add(c.targets().clone())).build(), 0L, 5);
        assertArrayEquals(new class_243[] {new class_243(1, 64, 0), new class_243(2, 64, 0), new class_243(0, 64, 3)},
                (class_243[]) runs.get(0));
    }
}

package cyou.rimuru.mrityu.boss.attack.moves;

import cyou.rimuru.mrityu.boss.attack.AttackSink;

/**
 * Move 04, which the dispatcher runs. Neither part of the program holds its definition, so it adds
 * nothing to the catalogue and says so.
 */
public final class AttackMove04 {

    private AttackMove04() {
    }

    public static void apply(AttackSink sink) {
        sink.report("attack move 04 has no definition");
    }
}

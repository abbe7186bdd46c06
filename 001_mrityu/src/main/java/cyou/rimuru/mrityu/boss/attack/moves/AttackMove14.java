package cyou.rimuru.mrityu.boss.attack.moves;

import cyou.rimuru.mrityu.boss.attack.AttackSink;

/**
 * Move 14, which the dispatcher runs. Neither part of the program holds its definition, so it adds
 * nothing to the catalogue and says so.
 */
public final class AttackMove14 {

    private AttackMove14() {
    }

    public static void apply(AttackSink sink) {
        sink.report("attack move 14 has no definition");
    }
}

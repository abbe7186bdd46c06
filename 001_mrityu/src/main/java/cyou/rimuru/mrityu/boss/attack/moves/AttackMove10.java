package cyou.rimuru.mrityu.boss.attack.moves;

import cyou.rimuru.mrityu.boss.attack.AttackSink;

/**
 * Move 10, which the dispatcher runs. Neither part of the program holds its definition, so it adds
 * nothing to the catalogue and says so.
 */
public final class AttackMove10 {

    private AttackMove10() {
    }

    public static void apply(AttackSink sink) {
        sink.report("attack move 10 has no definition");
    }
}

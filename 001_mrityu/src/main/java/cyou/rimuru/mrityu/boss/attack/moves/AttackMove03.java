package cyou.rimuru.mrityu.boss.attack.moves;

import cyou.rimuru.mrityu.boss.attack.AttackSink;

/**
 * Move 03, which the dispatcher runs. Neither part of the program holds its definition, so it adds
 * nothing to the catalogue and says so.
 */
public final class AttackMove03 {

    private AttackMove03() {
    }

    public static void apply(AttackSink sink) {
        sink.report("attack move 03 has no definition");
    }
}

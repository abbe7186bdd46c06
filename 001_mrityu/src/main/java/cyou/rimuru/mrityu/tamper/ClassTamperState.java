package cyou.rimuru.mrityu.tamper;

/**
 * The state of the protected classes: the game classes the server's start lists before it binds
 * the protected service (living entity, entity, server player, inventory, packet listener, level,
 * player list, server), which the fight's server mixins change. Neither part records a version of
 * that state, so this answers none and refuses rather than guess.
 */
public final class ClassTamperState {

    private ClassTamperState() {
    }

    public static int getVersion() {
        throw new UnsupportedOperationException();
    }
}

package cyou.rimuru.mrityu.render;

/** The attack links the client knows, given to the link registry when it is built. */
public final class AttackLinks {

    private AttackLinks() {
    }

    public static void registerAll(LinkTarget target) {
        TrailRenderer2.register(target);
        cyou.rimuru.mrityu.Il1lI.DecoyAttack.register(target);
        cyou.rimuru.mrityu.Il1lI.IlIl1.register(target);
    }
}

/*
 * Runs four more system setups and registers one client-to-server and three server-to-client
 * channels; MrityuDemo.onInitialize calls it after its damage hook is registered.
 */
package cyou.rimuru.mrityu;

import cyou.rimuru.mrityu.Il1lI.I1IIl;
import cyou.rimuru.mrityu.Il1lI.I1lI1;
import cyou.rimuru.mrityu.Il1lI.I1llI;
import cyou.rimuru.mrityu.Il1lI.I1lll;
import cyou.rimuru.mrityu.boss.I1II;
import cyou.rimuru.mrityu.boss.III1l;
import cyou.rimuru.mrityu.boss.IIl1;
import cyou.rimuru.mrityu.boss.IlIl;
import cyou.rimuru.rimulib.net.RimuNet;

/** Registers a group of Mrityu systems together with their net channels. */
public final class MrityuRegistry {
    /**
     * The private constructor means the class is only used through the static register().
     */
    private MrityuRegistry() {}

    public static void register() {
        I1II.do_();
        IlIl.do_();

        RimuNet.c2s(I1lI1.do__2);
        RimuNet.s2c(I1llI.do__3);
        RimuNet.s2c(I1lll.do__3);

        III1l.do_();
        RimuNet.s2c(I1IIl.do__2);

        IIl1.do_();
    }
}

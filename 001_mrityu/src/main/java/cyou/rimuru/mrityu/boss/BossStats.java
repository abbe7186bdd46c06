package cyou.rimuru.mrityu.boss;

/**
 * Named in the start's class check and in the vault's caller rules, which let the calls of this
 * class through; no code calls into it.
 */
public final class BossStats {

    private BossStats() {
    }
}

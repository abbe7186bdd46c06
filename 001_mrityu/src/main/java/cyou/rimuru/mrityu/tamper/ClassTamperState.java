package cyou.rimuru.mrityu.tamper;

import cyou.rimuru.mrityu.vault.SessionGuard;

/** The state of the protected classes: its version is the vault's, decoded when the vault loads. */
public final class ClassTamperState {

    private ClassTamperState() {
    }

    public static int getVersion() {
        return SessionGuard.version();
    }
}

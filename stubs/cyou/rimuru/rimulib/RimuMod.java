// Replacement for the rimulib library's handle of a registered mod: it hands out the mod's loggers.
package cyou.rimuru.rimulib;

public final class RimuMod {
    private final String name;

    RimuMod(String name) {
        this.name = name;
    }

    public ModLog log(String logName) {
        return new ModLog(logName.isEmpty() ? name : logName);
    }
}

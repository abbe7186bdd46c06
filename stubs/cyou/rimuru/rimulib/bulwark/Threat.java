// Replacement for the rimulib library's threat value, written from its callers: what is coming, where, how
// strong and in how many ticks (a negative lead means now).
package cyou.rimuru.rimulib.bulwark;

import net.minecraft.class_243;

public record Threat(String source, Kind kind, class_243 at, double strength, int lead, int width, int flags) {
    public static Threat at(String source, Kind kind, class_243 at, double strength, int lead, int width, int flags) {
        return new Threat(source, kind, at, strength, lead, width, flags);
    }

    public enum Kind {
        BLAST
    }
}

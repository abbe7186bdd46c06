// Stand-in for Minecraft's status effect instance (intermediary class_1293): an effect with its remaining time
// (-1 for no end) and strength.
package net.minecraft;

public class class_1293 {
    final class_6880<class_1291> effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean showParticles;
    private final boolean showIcon;

    public class_1293(class_6880<class_1291> effect, int duration, int amplifier, boolean ambient, boolean showParticles,
            boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.showParticles = showParticles;
        this.showIcon = showIcon;
    }

    public class_6880<class_1291> method_5579() {
        return effect;
    }

    public int method_5584() {
        return duration;
    }

    public int method_5578() {
        return amplifier;
    }

    /** One tick less to run; false once it has run out. */
    boolean tick() {
        if (duration > 0) {
            duration--;
        }
        return duration != 0;
    }
}

// Stand-in for Minecraft's sound manager (intermediary class_1144): it hands sounds to the sound system and knows
// the sounds registered by id.
package net.minecraft;

public class class_1144 {
    private final class_1140 field_5590 = new class_1140();

    public void method_4873(class_1113 sound) {
        field_5590.method_4854(sound);
    }

    public void method_4870(class_1113 sound) {
        field_5590.stop(sound);
    }

    /** The registered sound with this id, or null when there is none. */
    public class_3414 method_4869(class_2960 id) {
        return class_7923.field_41172.method_10223(id);
    }

    /** One client tick: the playing moving sounds tick. */
    public void tick() {
        field_5590.tick();
    }

    public class_1140 soundSystem() {
        return field_5590;
    }
}

// Stand-in for Minecraft's sound system (intermediary class_1140): it records the sounds that play, keeps them
// while they play and ticks the moving ones until they are done; nothing is heard.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1140 {
    private final Map<class_1113, class_4235.class_4236> field_18950 = new HashMap<>();
    private final List<class_1113> played = new ArrayList<>();

    /** The outcome of asking for a sound to play: started, or held back (field_60956). */
    public enum class_11518 {
        STARTED, field_60956
    }

    public class_11518 method_4854(class_1113 sound) {
        played.add(sound);
        field_18950.put(sound, new class_4235.class_4236());
        return class_11518.STARTED;
    }

    public void stop(class_1113 sound) {
        field_18950.remove(sound);
    }

    public boolean isPlaying(class_1113 sound) {
        return field_18950.containsKey(sound);
    }

    /** Ticks every playing moving sound and drops the ones that are done. */
    public void tick() {
        for (class_1113 sound : List.copyOf(field_18950.keySet())) {
            if (sound instanceof class_1101 moving) {
                moving.method_16896();
                if (moving.method_4793()) {
                    field_18950.remove(sound);
                }
            }
        }
    }

    /** Every sound asked to play, in order. */
    public List<class_1113> played() {
        return List.copyOf(played);
    }
}

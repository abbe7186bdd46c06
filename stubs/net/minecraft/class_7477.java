// Stand-in for Minecraft's point of interest types (intermediary class_7477): the block states that are points
// of interest. Those come with the vanilla blocks, which this stand-in has few of, so the set starts empty.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public final class class_7477 {
    static final Set<class_2680> POI_STATES = new HashSet<>();

    private class_7477() {
    }

    public static boolean method_46397(class_2680 state) {
        return POI_STATES.contains(state);
    }
}

// Stand-in for Minecraft's heightmap (intermediary class_2902): the types of column top a chunk can report.
package net.minecraft;

public final class class_2902 {
    private class_2902() {
    }

    /** Works out the chunk's heightmaps of these types: this stand-in works them out from the blocks when asked,
     *  so there is nothing to keep. */
    public static void method_16684(class_2818 chunk, java.util.Set<class_2903> types) {
    }

    public enum class_2903 {
        field_13202 {
            boolean counts(class_1922 world, class_2338 pos, class_2680 state) {
                return !state.method_26215();
            }
        },
        field_13203 {
            boolean counts(class_1922 world, class_2338 pos, class_2680 state) {
                return !state.method_26220(world, pos).method_1110();
            }
        };

        abstract boolean counts(class_1922 world, class_2338 pos, class_2680 state);

        /** The name the type is saved under. */
        public String method_12605() {
            return this == field_13202 ? "WORLD_SURFACE" : "MOTION_BLOCKING";
        }
    }
}

// Stand-in for the rimulib library's cutscene director: it holds the cutscene that plays and answers from it
// (whether one plays, the HUD hidden, its field of view); it draws nothing.
package cyou.rimuru.rimulib.client.cinematic;

import net.minecraft.class_332;

public final class CutsceneDirector {
    private static Cutscene playing;

    private CutsceneDirector() {
    }

    public static void play(Cutscene cutscene) {
        playing = cutscene;
    }

    /** Stops that cutscene if it is the one playing. */
    public static void stop(Cutscene cutscene) {
        if (playing == cutscene) {
            playing = null;
        }
    }

    public static Cutscene playing() {
        return playing;
    }

    public static boolean active() {
        return playing != null;
    }

    public static boolean hideHud() {
        return active();
    }

    /** The field of view to use: the playing cutscene's, else the player's own. */
    public static double fov(float base) {
        CameraPose pose = playing != null ? playing.pose(0.0f) : null;
        return pose != null ? pose.fov() : base;
    }

    public static void renderHud(class_332 graphics, float partialTick) {
    }
}

package cyou.rimuru.mrityu.render;

import cyou.rimuru.rimulib.client.cinematic.Cutscene;
import cyou.rimuru.rimulib.client.cinematic.CutsceneDirector;

/**
 * Hands the camera back to the player when the boss's AI says the fight is on (AI state 6): the
 * cutscene playing, if any, is cut.
 */
final class FightController {

    private FightController() {
    }

    static void trigger() {
        Cutscene playing = CutsceneDirector.playing();
        if (playing != null) {
            CutsceneDirector.stop(playing);
        }
    }
}

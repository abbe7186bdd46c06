package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.rimulib.client.cinematic.Cutscene;
import cyou.rimuru.rimulib.client.cinematic.CutsceneDirector;

/** Escape, about to open the game menu, first ends the cutscene that plays, if one does. */
public final class CutsceneEscape {

    private CutsceneEscape() {}

    public static void stopPlayingCutscene() {
        Cutscene playing = CutsceneDirector.playing();
        if (playing != null) {
            CutsceneDirector.stop(playing);
        }
    }
}

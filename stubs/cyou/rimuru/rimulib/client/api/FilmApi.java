// Stand-in for the rimulib library's cutscene building helpers.
package cyou.rimuru.rimulib.client.api;

import cyou.rimuru.rimulib.client.cinematic.CameraPose;
import cyou.rimuru.rimulib.client.cinematic.Cutscene;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_243;

public final class FilmApi {
    private FilmApi() {
    }

    public static CameraPose pose(class_243 position, class_243 look, float fov) {
        return new CameraPose(position, look, fov, 0.0f);
    }

    public static Cutscene.Cut cut(int from, int to, Cutscene.Shot shot) {
        return new Cutscene.Cut(from, to, shot);
    }

    public static Cutscene film(Object subject, int tier, int style, int flags, List<?> cuts) {
        List<Cutscene.Cut> list = new ArrayList<>();
        for (Object cut : cuts) {
            list.add((Cutscene.Cut) cut);
        }
        return new Cutscene(subject, tier, style, flags, list);
    }
}

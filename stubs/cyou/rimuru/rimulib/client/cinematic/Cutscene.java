// Stand-in for the rimulib library's cutscene: timed cuts that each give a camera pose, with an optional rig over
// every pose and a clock that gives the cutscene's time; it keeps them and answers the pose at a time. Nothing
// is rendered.
package cyou.rimuru.rimulib.client.cinematic;

import java.util.List;

public final class Cutscene {
    private final Object subject;
    private final int tier;
    private final int style;
    private final int flags;
    private final List<Cut> cuts;
    private boolean hardCut;
    private int shared = -1;
    private Rig rig = (cutscene, pose, time, progress) -> pose;
    private Clock clock = partialTick -> 0.0f;

    public Cutscene(Object subject, int tier, int style, int flags, List<Cut> cuts) {
        this.subject = subject;
        this.tier = tier;
        this.style = style;
        this.flags = flags;
        this.cuts = List.copyOf(cuts);
    }

    /** One cut: from its first to its last tick, the shot gives the pose. */
    public record Cut(int from, int to, Shot shot) {
    }

    @FunctionalInterface
    public interface Shot {
        CameraPose pose(Object subject, float time, float progress);
    }

    @FunctionalInterface
    public interface Rig {
        CameraPose pose(Cutscene cutscene, CameraPose pose, float time, float progress);
    }

    @FunctionalInterface
    public interface Clock {
        float time(float partialTick);
    }

    /** Starts without blending from the player's camera. */
    public void hardCut() {
        hardCut = true;
    }

    public boolean isHardCut() {
        return hardCut;
    }

    /** Seen by every player from this tick on. */
    public Cutscene shared(int tick) {
        shared = tick;
        return this;
    }

    public int sharedFrom() {
        return shared;
    }

    public Cutscene rig(Rig rig) {
        this.rig = rig;
        return this;
    }

    public Cutscene clock(Clock clock) {
        this.clock = clock;
        return this;
    }

    public Object subject() {
        return subject;
    }

    public int tier() {
        return tier;
    }

    public int style() {
        return style;
    }

    public int flags() {
        return flags;
    }

    public List<Cut> cuts() {
        return cuts;
    }

    public float time(float partialTick) {
        return clock.time(partialTick);
    }

    /** The pose at this frame, or null once the time is past the last cut (or before the first). */
    public CameraPose pose(float partialTick) {
        float time = time(partialTick);
        for (Cut cut : cuts) {
            if (time >= cut.from() && time < cut.to()) {
                float progress = (time - cut.from()) / Math.max(1, cut.to() - cut.from());
                return rig.pose(this, cut.shot().pose(subject, time, progress), time, progress);
            }
        }
        return null;
    }
}

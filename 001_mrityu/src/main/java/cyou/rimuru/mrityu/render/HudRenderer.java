package cyou.rimuru.mrityu.render;

import cyou.rimuru.mrityu.boss.attack.AttackTable;
import cyou.rimuru.rimulib.client.render.PostPass;
import cyou.rimuru.rimulib.client.render.ScreenFx;
import cyou.rimuru.rimulib.client.render.Uniforms;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * What an attack's link draws in one frame. Its layers are post passes: the attack's main layers are
 * drawn with the attack's own passes, the others go to the pass registry, into the deferred list during
 * an impact. Its strength and markers feed the attack proximity the light shafts read; its glow brightens
 * the screen. The renderer starts empty each frame ({@link #begin}).
 */
public final class HudRenderer {
    private final AttackTable.AttackOptions options;
    private final int index;
    private final List<PostPass> passes = new ArrayList<>();
    private final List<PostPass> postPasses = new ArrayList<>();
    private final List<PostPass> overlayPasses = new ArrayList<>();
    private float bloom;
    private float flash;

    /** A renderer for an attack drawn with the look {@code options}, ranked by {@code index}. */
    HudRenderer(AttackTable.AttackOptions options, int index) {
        this.options = options;
        this.index = index;
    }

    void begin() {
        passes.clear();
        postPasses.clear();
        overlayPasses.clear();
        bloom = 0.0F;
        flash = 0.0F;
    }

    /** The attack's strength on screen this frame. */
    public void setIntensity(float intensity) {
        AttackProximity.recordStrength(options, intensity, 1.0F);
    }

    /** A point the screen effects centre on, with its weight. */
    public void addMarker(net.minecraft.class_243 pos, float weight) {
        AttackProximity.track(options, index, pos, weight);
    }

    /** Brightens the screen: {@code bloom} of glow and a white flash of {@code flash}. */
    public void drawGlow(float bloom, float flash) {
        this.bloom = Math.max(this.bloom, bloom);
        this.flash = Math.max(this.flash, flash);
    }

    /**
     * A layer: the post pass {@code program} set up by {@code setup}, for the look {@code options}. A
     * {@code main} layer is one of the attack's own passes; another goes to the pass registry, deferred
     * when it is drawn at an {@code impact}.
     */
    public void addLayer(String program, AttackTable.AttackOptions options, boolean impact, boolean main,
                         Consumer<Uniforms> setup) {
        PostPass pass = new PostPass(program, setup);
        (main ? passes : impact ? overlayPasses : postPasses).add(pass);
    }

    public List<PostPass> passes() {
        return passes;
    }

    public List<PostPass> getPostPasses() {
        return postPasses;
    }

    public List<PostPass> getOverlayPasses() {
        return overlayPasses;
    }

    public void applyOverlay(ScreenFx fx) {
        fx.bloom = Math.max(fx.bloom, bloom);
        fx.addFlash(0xFFFFFF, flash);
    }
}

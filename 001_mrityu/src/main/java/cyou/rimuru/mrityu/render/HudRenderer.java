package cyou.rimuru.mrityu.render;

import cyou.rimuru.mrityu.boss.attack.AttackTable;
import cyou.rimuru.rimulib.client.render.PostPass;
import cyou.rimuru.rimulib.client.render.ScreenFx;
import cyou.rimuru.rimulib.client.render.Uniforms;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** What an attack's link draws in a frame; its strength and markers feed the attack proximity the light shafts read. */
public final class HudRenderer {
    private final AttackTable.AttackOptions options;
    private final int index;
    private final List<PostPass> passes = new ArrayList<>();
    private final List<PostPass> postPasses = new ArrayList<>();
    private final List<PostPass> overlayPasses = new ArrayList<>();
    private float bloom;
    private float flash;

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

    public void setIntensity(float intensity) {
        AttackProximity.recordStrength(options, intensity, 1.0F);
    }

    public void addMarker(net.minecraft.class_243 pos, float weight) {
        AttackProximity.track(options, index, pos, weight);
    }

    public void drawGlow(float bloom, float flash) {
        this.bloom = Math.max(this.bloom, bloom);
        this.flash = Math.max(this.flash, flash);
    }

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

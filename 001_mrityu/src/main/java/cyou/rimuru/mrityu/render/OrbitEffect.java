/*
 * Rebuilds a boss attack's client effect from a packed int array: the builder id, attack id, yaw
 * bits, origin in eighths and seed come first, then up to count 4-int records, each a flag
 * followed by a position, then trailing fields. spawn resolves the builder, constructs the effect,
 * registers it with CloudGate and CameraState. Drawing goes through state.renderer
 * in addPostPasses and applyScreenFx, so tick does nothing.
 */
package cyou.rimuru.mrityu.render;

import cyou.rimuru.mrityu.boss.attack.AttackBuilder;
import cyou.rimuru.mrityu.boss.attack.AttackFrame;
import cyou.rimuru.mrityu.boss.attack.AttackSink;
import cyou.rimuru.rimulib.client.render.PostPass;
import cyou.rimuru.rimulib.client.render.ScreenFx;

import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_638;

/** Client-side effect of a boss attack, rebuilt from its packed integer data. */
public final class OrbitEffect extends EffectBase {

    static final double RADIUS = 8.0;

    final AttackBuilder attack;
    final AttackContext state;
    private final int extraTicks;

    private OrbitEffect(BossContext context, AttackBuilder attacks) {
        super(context);
        this.attack = attacks;
        int[] data = context.data();
        int attackId = readInt(data, 1);
        float yaw = Float.intBitsToFloat(readInt(data, 2));
        class_243 origin = readVec(data, 3);
        int seed = readInt(data, 6);
        // ORBIT kinds with no fixed count take it from data[7], clamped to 0 to 12.
        int count = attacks.kind == AttackBuilder.AttackKind.ORBIT && attacks.count() == 0
                ? Math.max(0, Math.min(12, readInt(data, 7))) : attacks.count();
        // Records are capped at count so the arrays are never overrun; unread entries stay null
        // and false.
        int cousinCount = Math.max(0, Math.min(count, readInt(data, 7)));
        class_243[] positions = new class_243[count];
        boolean[] twins = new boolean[count];
        for (int i = 0; i < cousinCount; i++) {
            twins[i] = readInt(data, 8 + i * 4) != 0;
            positions[i] = readVec(data, 9 + i * 4);
        }
        // First index after the records; two records put it at 16.
        int extra = trailingIndex(data);
        // Falls back to origin.field_1351 when the array ends before this field.
        double impactTime = extra < data.length ? data[extra] / 8.0 : origin.field_1351;
        AttackFrame frame = new AttackFrame(origin, yaw, 1.0, impactTime);
        OrbitMath orbit = new OrbitMath(frame);
        AttackLink link = cyou.rimuru.mrityu.Il1lI.II11.get(attacks.id);
        this.state = new AttackContext(attacks, link, context.time(), attackId, context.level(), seed, orbit, positions, twins);
        state.hidden = (readInt(data, extra + 1) & 1) != 0;
        state.phaseOffset = readInt(data, extra + 2);
        state.interval = Math.max(1, readInt(data, extra + 3));
        this.extraTicks = Math.max(0, cyou.rimuru.mrityu.Il1lI.II11.tickRate(link));
    }

    /** Builds the effect from the context's packed data and registers it. */
    public static void spawn(BossContext context) {
        int[] data = context.data();
        AttackBuilder builder = data.length > 0 ? AttackSink.fromId(data[0]) : null;
        if (builder == null) {
            return;
        }
        // Reads the field four past the record block, after the impact, flag, phase and interval
        // fields.
        int declared = readInt(data, trailingIndex(data) + 4);
        AttackBuilder attacks = builder.withId(declared);
        OrbitEffect effect = new OrbitEffect(context, attacks);
        CloudGate.register(effect);
        CameraState.register(effect);
    }

    /** The index of the first field after the data[7] records. */
    private static int trailingIndex(int[] data) {
        return 8 + Math.max(0, readInt(data, 7)) * 4;
    }

    private static int readInt(int[] data, int index) {
        return index < data.length ? data[index] : 0;
    }

    private static class_243 readVec(int[] data, int index) {
        return new class_243(readInt(data, index) / 8.0, readInt(data, index + 1) / 8.0,
                readInt(data, index + 2) / 8.0);
    }

    float getTimeLeft(float partial) {
        return elapsedTicks(partial) - attack.count;
    }

    @Override
    protected void tick(class_310 mc, class_638 level, int id) {
        // Nothing to do for this effect.
    }

    @Override
    protected int getDuration() {
        // Covers the count ticks, the attack's duration and the linked extra ticks, plus 2.
        return attack.count + attack.duration() + extraTicks + 2;
    }

    @Override
    protected void onRemoved() {
        // Removes the CloudGate registration that spawn made.
        CloudGate.unregister(this);
    }

    @Override
    public boolean isHidden() {
        return state.hidden;
    }

    @Override
    public class_243 getPosition() {
        return state.orbit.attack.origin();
    }

    @Override
    public double getRange() {
        return 1200.0;
    }

    @Override
    public void addPostPasses(RenderContext ctx, List<PostPass> overlays) {
        // Prepares CloudGate before any renderer passes are collected.
        CloudGate.prepareRender(this, ctx);
        overlays.addAll(state.renderer.passes());
        PostPassRegistry.addPasses(state.renderer.getPostPasses(), false);
        PostPassRegistry.addPasses(state.renderer.getOverlayPasses(), true);
    }

    @Override
    public void applyScreenFx(RenderContext context, ScreenFx fx) {
        state.renderer.applyOverlay(fx);
    }
}

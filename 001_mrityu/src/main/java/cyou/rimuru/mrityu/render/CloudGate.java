package cyou.rimuru.mrityu.render;

import java.util.ArrayList;
import java.util.List;

/**
 * The boss attacks playing on the client. While one plays it owns the scene: the clouds are not drawn,
 * the sun gives no light shafts and the post passes run. Each frame, before its passes are gathered, an
 * attack draws its telegraphs and lets its link fill its renderer ({@link #prepareRender}).
 */
public final class CloudGate {
    private static final List<OrbitEffect> attacks = new ArrayList<>();

    private CloudGate() {
    }

    public static boolean isActive() {
        return !attacks.isEmpty();
    }

    static void register(OrbitEffect effect) {
        effect.state.bossId = effect.bossId();
        attacks.add(effect);
    }

    static void unregister(OrbitEffect effect) {
        attacks.remove(effect);
        effect.state.finish();
    }

    public static List<AttackContext> contexts() {
        List<AttackContext> contexts = new ArrayList<>();
        for (OrbitEffect effect : attacks) {
            contexts.add(effect.state);
        }
        return contexts;
    }

    static void prepareRender(OrbitEffect effect, RenderContext context) {
        AttackContext state = effect.state;
        state.beginFrame(effect.elapsedTicks(context));
        AttackRenderer.renderAttacks(state);
        state.renderLink();
    }
}

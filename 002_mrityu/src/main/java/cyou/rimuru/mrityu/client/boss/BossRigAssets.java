package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.MrityuDemo;
import cyou.rimuru.mrityu.boss.rig.BoneCurve;
import cyou.rimuru.mrityu.boss.rig.Rig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;

/**
 * The boss's rig and its animation clips, read once from the game's assets. A clip is found by
 * its name, the part of its key after the last '.'.
 */
public final class BossRigAssets {
    private static final class_2960 RIG = class_2960.method_60655("mrityu", "geo/boss.geo.json");
    private static final class_2960 CLIPS = class_2960.method_60655("mrityu", "animations/boss.animation.json");

    private static boolean loaded;
    private static Rig rig;
    private static Map<String, BoneCurve> clips = Map.of();

    private BossRigAssets() {
    }

    /** The boss's rig, or null when it could not be read. */
    public static Rig rig() {
        load();
        return rig;
    }

    /** The clip with this name, or null when there is none. */
    public static BoneCurve clip(String name) {
        load();
        return clips.get(name);
    }

    static Map<String, BoneCurve> clips() {
        load();
        return clips;
    }

    private static void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        try (InputStream in = open(RIG)) {
            rig = Rig.load(in);
        } catch (IOException error) {
            MrityuDemo.LOGGER.warn("Could not read the boss rig {}: {}", RIG, error.getMessage());
            return;
        }
        try (InputStream in = open(CLIPS)) {
            clips = BoneCurve.parseStream(rig, in);
        } catch (IOException error) {
            MrityuDemo.LOGGER.warn("Could not read the boss clips {}: {}", CLIPS, error.getMessage());
        }
    }

    private static InputStream open(class_2960 id) throws IOException {
        Optional<class_3298> resource = class_310.method_1551().method_1478().method_14486(id);
        if (resource.isEmpty()) {
            throw new IOException("missing");
        }
        return resource.get().method_14482();
    }
}

package cyou.rimuru.mrityu.boss;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_5321;

/**
 * The revival window of a boss: it opens when the boss has dropped its loot and closes when the
 * boss has restored its players and left the registry. While a window is open in a level, no
 * new boss is summoned there.
 */
public final class ReviveHandler {

    private static final Map<UUID, class_5321<class_1937>> open = new HashMap<>();

    private ReviveHandler() {
    }

    static void open(BossMonster boss) {
        open.put(boss.getUuid(), boss.getWorld().method_27983());
    }

    static boolean isOpen(BossMonster boss) {
        return open.containsKey(boss.getUuid());
    }

    static void clearRevive(BossMonster boss) {
        open.remove(boss.getUuid());
    }

    public static boolean isPending(class_1937 world) {
        return open.containsValue(world.method_27983());
    }
}

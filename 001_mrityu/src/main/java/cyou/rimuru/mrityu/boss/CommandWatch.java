package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.MrityuDemo;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;

import net.minecraft.class_3222;

/** The journal of the slash commands players send, the latest ones kept, each logged as it comes. */
public final class CommandWatch {

    private static final int KEPT = 64;
    private static final Deque<Entry> journal = new ArrayDeque<>();

    record Entry(UUID player, String command, int tick) {}

    private CommandWatch() {}

    public static void onChatCommand(class_3222 player, String command) {
        synchronized (journal) {
            if (journal.size() == KEPT) journal.removeFirst();
            journal.addLast(new Entry(player.method_5667(), command, player.method_5682().method_3780()));
        }
        MrityuDemo.LOGGER.info("command /{} by {}", command, player.method_5477().getString());
    }
}

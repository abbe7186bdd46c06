// Stand-in for Minecraft's server (MinecraftServer): its worlds, players, level data, tick manager, the built-in loot
// tables it loads at its start, a tick loop that ticks every world and fires the Fabric server events, a task queue
// for the server thread, and a stop that disconnects the players and saves.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_31;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_39;
import net.minecraft.class_5218;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_7225;
import net.minecraft.class_8915;

public class MinecraftServer implements Executor {
    public final Map<class_5321<class_1937>, class_3218> field_4589 = new LinkedHashMap<>();
    public final class_3324 field_4550 = new class_3324(this);
    public final class_8915 field_47142 = new class_8915();
    public int field_4572;
    public final Map<class_5321<class_52>, class_52> lootTables = new HashMap<>();
    private final class_31 levelData = new class_31();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Path runDirectory = Path.of("world");
    private Thread serverThread = Thread.currentThread();
    private boolean stopped;

    public MinecraftServer() {
        field_4589.put(class_1937.field_25179, new class_3218(this, class_1937.field_25179, levelData, true));
    }

    public class_3218 method_30002() {
        return field_4589.get(class_1937.field_25179);
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return field_4589.get(key);
    }

    public Iterable<class_3218> method_3738() {
        return field_4589.values();
    }

    public class_3324 method_3760() {
        return field_4550;
    }

    public int method_3780() {
        return field_4572;
    }

    /** Whether the server has stopped running: true from the start of its stop. */
    public boolean method_3750() {
        return stopped;
    }

    public Path method_27050(class_5218 path) {
        return runDirectory.resolve(path.relativePath()).normalize();
    }

    public boolean method_18854() {
        return Thread.currentThread() == serverThread;
    }

    /** Runs the task now on the server thread, or queues it for the next tick. */
    @Override
    public void execute(Runnable task) {
        if (method_18854()) {
            task.run();
        } else {
            synchronized (tasks) {
                tasks.add(task);
            }
        }
    }

    /** The server loads its built-in loot tables, which mods may modify, and its worlds, and accepts players. */
    public void start() {
        serverThread = Thread.currentThread();
        for (class_5321<class_52> key : List.of(class_39.field_38438)) {
            class_52.class_53 table = new class_52.class_53();
            LootTableEvents.MODIFY.invoker().modifyLootTable(key, table, LootTableSource.VANILLA, new class_7225.class_7874() { });
            lootTables.put(key, table.method_338());
        }
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** The server stops: the players are disconnected, then every world's saved data and the level data are saved. */
    public void stop() {
        stopped = true;
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        List.copyOf(field_4550.method_14571()).forEach(field_4550::disconnect);
        field_4589.values().forEach(world -> world.method_17983().method_61873());
        levelData.method_158(null, new class_2487(), null);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    /** One server tick: queued tasks, every world, then the end-of-tick event. */
    public void tick() {
        field_4572++;
        field_47142.step();
        while (true) {
            Runnable task;
            synchronized (tasks) {
                task = tasks.poll();
            }
            if (task == null) {
                break;
            }
            task.run();
        }
        method_3813(() -> true);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void method_3813(BooleanSupplier shouldKeepTicking) {
        for (class_3218 world : field_4589.values()) {
            world.method_18765(shouldKeepTicking);
        }
    }
}

// Stand-in for Minecraft's server (MinecraftServer): its worlds, players, level data, tick manager, a tick loop
// that ticks every world and fires the Fabric server events, and a task queue for the server thread.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_31;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_8915;

public class MinecraftServer implements Executor {
    public final Map<class_5321<class_1937>, class_3218> field_4589 = new LinkedHashMap<>();
    public final class_3324 field_4550 = new class_3324(this);
    public final class_8915 field_47142 = new class_8915();
    public int field_4572;
    private final class_31 levelData = new class_31();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Path runDirectory = Path.of("world");
    private Thread serverThread = Thread.currentThread();
    private boolean singleplayer;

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

    /** Whether this is a singleplayer (integrated) server; the stand-in is a dedicated one. */
    public boolean method_3750() {
        return singleplayer;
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

    /** The server has loaded its worlds and accepts players. */
    public void start() {
        serverThread = Thread.currentThread();
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** The server stops; it saves nothing in this stand-in. */
    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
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

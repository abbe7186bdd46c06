package cyou.rimuru.mrityu.hosted;

import cyou.rimuru.mrityu.boss.BossCountdown;
import cyou.rimuru.mrityu.boss.BossSuspension;
import cyou.rimuru.mrityu.boss.DimensionKeys;
import cyou.rimuru.mrityu.render.ModBlocks;
import java.util.concurrent.Callable;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1501;
import net.minecraft.class_1640;
import net.minecraft.class_1676;
import net.minecraft.class_1680;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2342;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_2965;
import net.minecraft.class_3138;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_8949;
import net.minecraft.class_8953;
import net.minecraft.server.MinecraftServer;

/**
 * Run inside the host's Mixin class loader, each on a server thread of its own (the host's stack holds no foreign
 * caller): what the server mixins do to the stand-in server's players, ticks, blocks, entities and spawns.
 */
public final class ServerHooksScenario {
    private ServerHooksScenario() {
    }

    /** The class whose initialiser stopped a player joining, then a server tick. */
    public static String[] joinThenTick() throws Exception {
        return onServerThread(() -> {
            MinecraftServer server = new MinecraftServer();
            return new String[] {stopOf(() -> new class_3222(server, server.method_30002(), "Ann")), stopOf(server::tick)};
        });
    }

    /** With no countdown: the level clock's step over a server tick, whether an entity is frozen, the countdown. */
    public static long[] clockWithoutCountdown() throws Exception {
        return onServerThread(() -> {
            MinecraftServer server = new MinecraftServer();
            class_3218 world = server.method_30002();
            class_1680 snowball = type(class_1680::new).method_5883(world);
            world.method_8649(snowball);
            long before = world.method_75260();
            stopOf(server::tick);
            return new long[] {world.method_75260() - before, server.field_47142.method_54746(snowball) ? 1 : 0,
                    BossCountdown.isActive() ? 1 : 0};
        });
    }

    /**
     * With no boss: whether the journal listens, whether a block change, a mob set to health 0, a mob dealt a
     * million and more, and a mob killed by removal go through.
     */
    public static boolean[] journalAndForeignHandWithoutBoss() throws Exception {
        return onServerThread(() -> {
            MinecraftServer server = new MinecraftServer();
            class_3218 world = server.method_30002();
            class_2338 pos = new class_2338(1, 70, 1);
            world.method_8652(pos, class_2246.field_10540.method_9564(), 3);
            class_2586 chest = new class_2586(pos, world.method_8320(pos)) { };
            chest.method_31662(world);
            chest.method_5431();
            class_1299<class_1640> pillager = type(class_1640::new);
            class_1640 emptied = pillager.method_5883(world);
            emptied.method_6033(0f);
            class_1640 struck = pillager.method_5883(world);
            boolean dealt = struck.method_64397(world, world.method_48963().method_48831(), 2.0e6f);
            class_1640 killed = pillager.method_5883(world);
            world.method_8649(killed);
            killed.method_31745(class_1297.class_5529.field_26998);
            return new boolean[] {BossSuspension.isActive(), world.method_8320(pos).method_26204() == class_2246.field_10540,
                    emptied.method_6032() == 0f, dealt && struck.method_29504(), killed.method_31481()};
        });
    }

    /** At y 64: other blocks over the arena floor, over air, and over the floor in the overworld; true where placed. */
    public static boolean[] floorInMirror() throws Exception {
        return onServerThread(() -> {
            MinecraftServer server = new MinecraftServer();
            class_3218 mirror = new class_3218(server, DimensionKeys.DIMENSION);
            class_2680 floor = ModBlocks.PLAIN_BLOCK.method_9564();
            class_2680 other = class_2246.field_10540.method_9564();
            mirror.method_8652(new class_2338(0, 64, 0), floor, 3);
            server.method_30002().method_8652(new class_2338(0, 64, 0), floor, 3);
            return new boolean[] {mirror.method_8652(new class_2338(0, 64, 0), other, 3),
                    mirror.method_8652(new class_2338(1, 64, 0), other, 3),
                    server.method_30002().method_8652(new class_2338(0, 64, 0), other, 3)};
        });
    }

    /**
     * The spawns the mod brackets for its projectile tracker: a dispenser's shot (the count left of 3), a mob's, a
     * breeze's and a llama's shots, the projectile spawn helper and a summon (1 when the entity is in the world).
     */
    public static long[] bracketedSpawns() throws Exception {
        return onServerThread(() -> {
            MinecraftServer server = new MinecraftServer();
            class_3218 world = server.method_30002();
            class_1799 dispensed = new class_2965().method_10135(
                    new class_2342(world, new class_2338(0, 64, 0), class_2246.field_10540.method_9564()),
                    new class_1799(new class_1792(new class_1792.class_1793()), 3));
            class_1640 shooter = type(class_1640::new).method_5883(world);
            shooter.method_7105(shooter, 1f);
            new class_8953().method_55044(world, type(class_8949::new).method_5883(world), world.method_75260());
            type(class_1501::new).method_5883(world).method_6792(shooter);
            class_1680 snowball = class_1676.method_61553(type(class_1680::new).method_5883(world), world,
                    class_1799.field_8037, thrown -> thrown.method_7432(shooter));
            class_1297 summoned = class_3138.method_48758(new class_2168(world, class_243.field_1353),
                    class_2378.method_47985(class_7923.field_41177, class_2960.method_60655("minecraft", "snow_golem"),
                            type(class_1680::new)), new class_243(0, 70, 0), new class_2487(), false);
            return new long[] {dispensed.method_7947(), world.entities().contains(snowball) ? 1 : 0,
                    world.entities().contains(summoned) ? 1 : 0};
        });
    }

    private static <T extends class_1297> class_1299<T> type(class_1299.class_4049<T> factory) {
        return class_1299.class_1300.method_5903(factory, class_1311.field_17715).method_5905(null);
    }

    /** The class whose initialiser failed when the action ran, or "ran". */
    private static String stopOf(Runnable action) {
        try {
            action.run();
            return "ran";
        } catch (LinkageError failure) {
            for (Throwable cause = failure; cause != null; cause = cause.getCause()) {
                String message = String.valueOf(cause.getMessage());
                if (message.startsWith("Could not initialize class ")) {
                    return message.substring(message.lastIndexOf('.') + 1);
                }
                for (StackTraceElement frame : cause.getStackTrace()) {
                    if (frame.getMethodName().equals("<clinit>")) {
                        return frame.getClassName().substring(frame.getClassName().lastIndexOf('.') + 1);
                    }
                }
            }
            throw failure;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T onServerThread(Callable<T> body) throws Exception {
        Object[] outcome = new Object[2];
        Thread server = new Thread(() -> {
            try {
                outcome[0] = body.call();
            } catch (Throwable failure) {
                outcome[1] = failure;
            }
        }, "Server thread");
        server.start();
        server.join();
        if (outcome[1] instanceof Exception failure) {
            throw failure;
        }
        if (outcome[1] instanceof Error failure) {
            throw failure;
        }
        return (T) outcome[0];
    }
}

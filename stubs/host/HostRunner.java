// Host runner: plays what the Fabric loader and a dedicated server do for this mod. It reads fabric.mod.json,
// loads the game and the mod with the mixin configs it names applied, calls the entrypoints it names, starts the
// stand-in server with its overworld and ticks it, and takes typed console lines for what one connected player
// does. Not part of the mod; a stand-in for the host program.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import cyou.rimuru.rimulib.client.net.RimuNetClient;
import host.mixin.MixinHost;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class HostRunner {
    private static final double REACH = 6.0;

    private final MinecraftServer server = new MinecraftServer();
    private class_3222 player;

    public static void main(String[] args) throws Exception {
        JsonObject mod;
        try (InputStream in = HostRunner.class.getResourceAsStream("/fabric.mod.json")) {
            if (in == null) {
                System.out.println("[host] fabric.mod.json is not on the class path");
                System.exit(1);
                return;
            }
            mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        if (!(HostRunner.class.getClassLoader() instanceof MixinHost)) {
            // Start again inside the game's class loader, with the mod's mixins applied.
            List<String> configs = new ArrayList<>();
            if (mod.has("mixins")) {
                mod.getAsJsonArray("mixins").forEach(config -> configs.add(config.getAsString()));
            }
            Class<?> inside = MixinHost.get(configs.toArray(String[]::new)).loadClass(HostRunner.class.getName());
            try {
                inside.getMethod("main", String[].class).invoke(null, (Object) args);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof Exception cause ? cause : e;
            }
            return;
        }
        System.out.println("[host] loading mod " + mod.get("id").getAsString());
        if (!callEntrypoints(mod, "main", "onInitialize") || !callEntrypoints(mod, "client", "onInitializeClient")) {
            System.exit(1);
            return;
        }
        HostRunner host = new HostRunner();
        host.server.start();
        System.out.println("[host] server started with " + host.server.method_30002().method_27983().method_29177());
        host.run(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    }

    /** Calls every entrypoint of one kind, as the Fabric loader does; false when one cannot be loaded. */
    private static boolean callEntrypoints(JsonObject mod, String kind, String method) {
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        if (entrypoints == null || !entrypoints.has(kind)) {
            return true;
        }
        for (JsonElement entry : entrypoints.getAsJsonArray(kind)) {
            String name = entry.getAsString();
            try {
                Object instance = Class.forName(name).getConstructor().newInstance();
                System.out.println("[host] " + kind + " entrypoint " + name);
                instance.getClass().getMethod(method).invoke(instance);
            } catch (ClassNotFoundException e) {
                System.out.println("[host] the " + kind + " entrypoint " + name + " is not in the build; the program cannot start");
                return false;
            } catch (ReflectiveOperationException e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                System.out.println("[host] the " + kind + " entrypoint " + name + " failed: " + cause);
                cause.printStackTrace(System.out);
                return false;
            }
        }
        return true;
    }

    private void run(Reader input) throws IOException {
        BufferedReader lines = new BufferedReader(input);
        String line;
        while ((line = lines.readLine()) != null) {
            String[] words = line.trim().split("\\s+");
            try {
                if (!command(words)) {
                    break;
                }
            } catch (RuntimeException e) {
                System.out.println("[host] " + line.trim() + ": " + e);
            }
        }
        server.stop();
        System.out.println("[host] server stopped after " + server.method_3780() + " ticks");
    }

    private boolean command(String[] words) {
        switch (words[0]) {
            case "" -> {
            }
            case "join" -> {
                class_3218 world = server.method_30002();
                player = new class_3222(server, world, words.length > 1 ? words[1] : "Player");
                player.method_5814(0.5, 64, 0.5);
                for (int x = -2; x <= 2; x++) {
                    for (int z = -2; z <= 2; z++) {
                        world.method_8497(x, z);
                    }
                }
                server.method_3760().connect(player);
                RimuNetClient.connect(player);
                System.out.println("[host] " + player + " joined at " + player.method_19538());
            }
            case "give" -> {
                class_1792 item = class_7923.field_41178.method_10223(id(words[1]));
                if (item == null) {
                    System.out.println("[host] no item " + words[1]);
                } else if (player().method_7270(new class_1799(item))) {
                    System.out.println("[host] gave " + words[1] + " to " + player);
                }
            }
            case "hold" -> player().selectSlot(Integer.parseInt(words[1]));
            case "use" -> {
                class_1799 held = player().method_6047();
                if (held.method_7960()) {
                    System.out.println("[host] " + player + " holds nothing");
                } else {
                    class_2338 pos = new class_2338(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                    System.out.println("[host] use on " + pos + ": "
                            + held.method_7909().method_7884(new class_1838(player, class_1268.field_5808, pos))
                            + (player.method_6115() ? ", held in use until release" : ""));
                }
            }
            case "release" -> {
                player().releaseUsing();
                System.out.println("[host] " + player + " released what it used");
            }
            case "attack" -> {
                class_1309 target = nearestTarget();
                if (target == null) {
                    System.out.println("[host] nothing within reach of " + player);
                } else {
                    player().method_7324(target);
                    System.out.println("[host] " + player + " hit " + target + ", health " + target.method_6032());
                }
            }
            case "tick" -> {
                int count = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < count; i++) {
                    server.tick();
                }
                System.out.println("[host] tick " + server.method_3780());
            }
            case "stop" -> {
                return false;
            }
            default -> System.out.println("[host] commands: join NAME, give ITEM, hold SLOT, use X Y Z, release, attack, tick N, stop");
        }
        return true;
    }

    private class_3222 player() {
        if (player == null) {
            throw new IllegalStateException("no player has joined");
        }
        return player;
    }

    private class_1309 nearestTarget() {
        class_1309 nearest = null;
        double best = REACH;
        for (class_1297 entity : ((class_3218) player().method_37908()).entities()) {
            double distance = entity.method_19538().method_1022(player.method_19538());
            if (entity != player && entity instanceof class_1309 living && distance <= best) {
                nearest = living;
                best = distance;
            }
        }
        return nearest;
    }

    private static class_2960 id(String text) {
        int colon = text.indexOf(':');
        return colon < 0 ? class_2960.method_60655("minecraft", text)
                : class_2960.method_60655(text.substring(0, colon), text.substring(colon + 1));
    }
}

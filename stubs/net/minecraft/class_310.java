// Stand-in for Minecraft's client (intermediary class_310): the one client of this JVM, made on first use. It holds
// the player, the world, the options, the open screen, the sound manager, the window, the renderers (which draw
// nothing) and the mouse and keyboard handlers; tasks handed to it run at once on the calling thread, and each of its
// ticks ends with Fabric's end-of-tick event; leaving a world fires Fabric's client disconnect event.
package net.minecraft;

import java.util.concurrent.Executor;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

public class class_310 implements Executor {
    private static class_310 instance;

    public class_638 field_1687;
    public final class_315 field_1690 = new class_315();
    public class_746 field_1724;
    public class_437 field_1755;
    public class_636 field_1761;
    public class_239 field_1765;
    public final class_761 field_1769 = new class_761();
    public final class_327 field_1772 = new class_327();
    public final class_757 field_1773 = new class_757(this);
    public final class_329 hud = new class_329();
    public final class_312 mouse = new class_312();
    public final class_309 keyboard = new class_309(this);
    private final class_1041 window = new class_1041(854, 480, 2);
    private final class_276 framebuffer = new class_276(854, 480);
    private final class_1144 soundManager = new class_1144();
    private final class_1142 musicTracker = new class_1142(this);
    private final class_1060 textureManager = new class_1060();
    private final class_3300 resourceManager = new class_3300();
    private final class_374 toastManager = new class_374();
    private boolean paused;

    protected class_310() {
    }

    /** The client of this JVM. */
    public static synchronized class_310 method_1551() {
        if (instance == null) {
            instance = new class_310();
        }
        return instance;
    }

    @Override
    public void execute(Runnable task) {
        task.run();
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_276 method_1522() {
        return framebuffer;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public class_1142 method_1538() {
        return musicTracker;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public class_3300 method_1478() {
        return resourceManager;
    }

    public class_374 toasts() {
        return toastManager;
    }

    public boolean method_1493() {
        return paused;
    }

    /** Opens a screen (null closes the open one). */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
    }

    /** Leaves what is shown for the given screen. */
    public void method_18098(class_437 screen) {
        method_1507(screen);
    }

    /** Enters a world: the loading screen shows, then the world is the client's. */
    public void method_1481(class_638 world) {
        method_18098(new class_434());
        field_1687 = world;
        field_1769.setWorld(world);
    }

    /** Leaves the world, with the reason shown. */
    public void method_73360(class_2561 reason) {
        if (field_1687 != null) {
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_634(this), this);
        }
        field_1687 = null;
        field_1724 = null;
        field_1769.setWorld(null);
        method_1507(null);
    }

    /** Opens the game menu, and pauses unless only the pause (no menu) was asked. */
    public void method_20539(boolean pauseOnly) {
        if (field_1755 == null) {
            method_1507(new class_433(!pauseOnly));
            paused = true;
        }
    }

    /** One client tick: input, the world's clock and the playing sounds; then the end-of-tick event. */
    public void tick() {
        if (field_1755 == null) {
            paused = false;
        }
        method_1508();
        if (field_1687 != null && !paused) {
            field_1687.method_8441(() -> true);
        }
        musicTracker.method_18669();
        soundManager.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** One frame: the game renderer draws the world, the HUD and the screen (nothing is drawn). */
    public void method_1523(boolean tick) {
        if (tick) {
            tick();
        }
        field_1773.method_3192(new class_9779(1.0f), tick);
        toastManager.method_61990();
    }

    /** Reads the key bindings queued since the last tick: hotbar keys select a slot, attack and use act. */
    public void method_1508() {
        if (field_1724 == null) {
            return;
        }
        for (int slot = 0; slot < 9; slot++) {
            if (field_1690.field_1852[slot].method_1436()) {
                field_1724.method_31548().field_7545 = slot;
            }
        }
        while (field_1690.field_1886.method_1436()) {
            method_1536();
        }
        while (field_1690.field_1904.method_1436()) {
            method_1583();
        }
        while (field_1690.field_1871.method_1436()) {
            method_1511();
        }
        method_1590(field_1755 == null && field_1690.field_1886.isHeld());
    }

    /** Picks the block looked at: the server answers with the slot to select, which is not modelled here. */
    private void method_1511() {
    }

    /** An attack on what the crosshair targets; false when nothing is targeted. */
    private boolean method_1536() {
        if (field_1765 == null || field_1724 == null) {
            return false;
        }
        return switch (field_1765.method_17783()) {
            case field_1331, field_1332 -> true;
            case field_1333 -> false;
        };
    }

    /** Use of the held item on what the crosshair targets; no use is modelled on the client. */
    private void method_1583() {
    }

    /** Block breaking while the attack key is held; released, any breaking in progress stops. */
    private void method_1590(boolean breaking) {
        if (!breaking && field_1761 != null) {
            field_1761.method_2925();
        }
    }
}

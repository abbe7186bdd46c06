// Stand-in for Minecraft's client play network handler (intermediary class_634): it applies to the client what
// the server tells it (a respawn, the selected hotbar slot); no packet crosses a network here.
package net.minecraft;

public class class_634 {
    private final class_310 client;
    private class_8819 loading;

    public class_634(class_310 client) {
        this.client = client;
    }

    public class_634() {
        this(class_310.method_1551());
    }

    /** The player respawns: a new client player, in a new world when the dimension changes. */
    public void method_11117(class_2724 packet) {
        class_638 world = client.field_1687;
        boolean newWorld = world == null || world.method_27983() != packet.dimension();
        if (newWorld) {
            world = new class_638(packet.dimension());
        }
        class_746 player = new class_746(world);
        client.field_1724 = player;
        if (newWorld) {
            client.method_1481(world);
        }
        method_54133(player, world);
    }

    /** The world starts loading for the player, behind the loading screen. */
    private void method_54133(class_746 player, class_638 world) {
        loading = new class_8819(player, world, client.field_1769);
        client.method_1507(new class_434());
    }

    public class_8819 loading() {
        return loading;
    }

    /** The server selects a hotbar slot of the client player. */
    public void method_11135(int slot) {
        if (client.field_1724 != null && slot >= 0 && slot < 9) {
            client.field_1724.method_31548().field_7545 = slot;
        }
    }
}

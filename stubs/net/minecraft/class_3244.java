// Stand-in for Minecraft's server play network handler (intermediary class_3244): one player's connection. It
// keeps the packets sent to the player and handles the player packets this stand-in knows.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3244 {
    public class_3222 field_14140;
    private final List<class_2596<?>> sent = new ArrayList<>();
    private boolean open = true;

    public class_3244(class_3222 player) {
        this.field_14140 = player;
        player.field_13987 = this;
    }

    public void method_14364(class_2596<?> packet) {
        if (open) {
            sent.add(packet);
        }
    }

    public List<class_2596<?>> sentPackets() {
        return sent;
    }

    public boolean method_48106() {
        return open;
    }

    public boolean method_76685() {
        return open;
    }

    public void disconnect() {
        open = false;
    }

    /** Moves the player and tells the client so. */
    public void method_14363(double x, double y, double z, float yaw, float pitch) {
        field_14140.method_5814(x, y, z);
        field_14140.method_36456(yaw);
        field_14140.method_36457(pitch);
    }

    /** Connection bookkeeping about the player's last accepted position; nothing to keep in this stand-in. */
    public void method_75005() {
    }

    /** Connection bookkeeping after the player object changed; nothing to keep in this stand-in. */
    public void method_14372() {
    }

    public void method_12063(class_2828 packet) {
        field_14140.method_5814(packet.method_12269(field_14140.method_23317()), packet.method_12268(field_14140.method_23318()),
                packet.method_12274(field_14140.method_23321()));
        field_14140.method_36456(packet.method_12271(field_14140.method_36454()));
        field_14140.method_36457(packet.method_12270(field_14140.method_36455()));
    }

    public void method_12078(class_2833 packet) {
        field_14140.method_5814(packet.position().field_1352, packet.position().field_1351, packet.position().field_1350);
    }

    public void method_12065(class_2886 packet) {
        field_14140.method_36456(packet.yaw());
        field_14140.method_36457(packet.pitch());
    }

    public void method_12066(class_2846 packet) {
    }

    public void method_58590(String command) {
    }

    public void method_45010(class_9449 packet, class_7635 lastSeenMessages) {
        method_58590(packet.comp_2532());
    }

    // The other player packets (using a block or an entity, swinging, client commands, slot choice, ...): this stand-in
    // takes them and does nothing with them.

    public void method_12046(class_2596<class_3244> packet) {
    }

    public void method_12062(class_2596<class_3244> packet) {
    }

    public void method_12052(class_2596<class_3244> packet) {
    }

    public void method_12045(class_2596<class_3244> packet) {
    }

    public void method_12067(class_2596<class_3244> packet) {
    }

    public void method_12056(class_2596<class_3244> packet) {
    }

    public void method_12076(class_2596<class_3244> packet) {
    }

    public void method_12055(class_2596<class_3244> packet) {
    }

    public void method_12061(class_2596<class_3244> packet) {
    }

    public void method_12070(class_2596<class_3244> packet) {
    }

    public void method_65085(class_2596<class_3244> packet) {
    }

    public void method_12084(class_2596<class_3244> packet) {
    }

    public void method_12083(class_2596<class_3244> packet) {
    }

    public void method_12064(class_2596<class_3244> packet) {
    }

    public void method_12073(class_2596<class_3244> packet) {
    }
}

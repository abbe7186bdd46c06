// Stand-in for Minecraft's server-side player (intermediary class_3222): its name, server, world and connection.
package net.minecraft;

import java.util.Set;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    private final String name;
    public class_3244 field_13987;

    public class_3222(MinecraftServer server, class_3218 world, String name) {
        super(world);
        this.server = server;
        this.name = name;
    }

    public MinecraftServer method_5682() {
        return server;
    }

    public class_3218 method_51469() {
        return (class_3218) method_37908();
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public double method_55755() {
        return 3.0;
    }

    /** Whether the box is within the given reach of the player's eyes. */
    public boolean method_76729(class_238 box, double reach) {
        return box.method_49271(method_33571()) < reach * reach;
    }

    /** Moves the player to a position in a world, leaving the old world when it is another. */
    public void method_48105(class_3218 target, double x, double y, double z, Set<class_2709> flags, float yaw, float pitch,
            boolean resetCamera) {
        method_48105(target, x, y, z, flags, yaw, pitch);
    }

    public void method_48105(class_3218 target, double x, double y, double z, Set<class_2709> flags, float yaw, float pitch) {
        if (target != method_51469()) {
            method_51469().removeEntity(this);
            method_51502(target);
            target.method_8649(this);
        }
        method_5814(x, y, z);
        method_36456(yaw);
        method_36457(pitch);
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println("[to " + name + "] " + message.getString());
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        return super.method_5643(source, amount);
    }

    @Override
    public void method_6078(class_1282 source) {
        super.method_6078(source);
    }

    /** The player's connection closed. */
    public void method_14226() {
        if (field_13987 != null) {
            field_13987.disconnect();
        }
    }

    @Override
    public String toString() {
        return name;
    }
}

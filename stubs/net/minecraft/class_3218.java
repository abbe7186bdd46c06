// Stand-in for Minecraft's server world (intermediary class_3218): its server, level data, chunk manager,
// saved data, entities and players, a tick that ticks the entities, and entity queries by box.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_5321<class_1937> key;
    private final class_5268 field_24456;
    private final boolean field_25143;
    private final class_3215 chunkManager = new class_3215(this);
    private final class_3568 lighting = new class_3568();
    private final class_26 persistentStates = new class_26();
    private final List<class_1297> entities = new ArrayList<>();
    public final List<class_3222> field_18261 = new ArrayList<>();

    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        this(server, key, new class_31(), true);
    }

    public class_3218(MinecraftServer server, class_5321<class_1937> key, class_5268 properties, boolean shouldTickTime) {
        this.server = server;
        this.key = key;
        this.field_24456 = properties;
        this.field_25143 = shouldTickTime;
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    @Override
    public class_5321<class_1937> method_27983() {
        return key;
    }

    @Override
    public long method_75260() {
        return field_24456.method_188();
    }

    public class_3215 method_14178() {
        return chunkManager;
    }

    public class_8921 method_54719() {
        return server.field_47142;
    }

    public class_1928 method_64395() {
        return method_8450();
    }

    public boolean method_39425(long chunkPos) {
        return method_8393(class_1923.method_8325(chunkPos), class_1923.method_8332(chunkPos));
    }

    public boolean method_8649(class_1297 entity) {
        return method_18768(entity);
    }

    /** Adds the entity unless it is already here; players are listed as players too. */
    public boolean method_18768(class_1297 entity) {
        if (entities.contains(entity) || entity.method_31481()) {
            return false;
        }
        entities.add(entity);
        if (entity instanceof class_3222 player) {
            field_18261.add(player);
        }
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return true;
    }

    void removeEntity(class_1297 entity) {
        entities.remove(entity);
        field_18261.remove(entity);
    }

    public Iterable<class_1297> method_27909() {
        return List.copyOf(entities);
    }

    public class_1297 method_14190(UUID uuid) {
        for (class_1297 entity : entities) {
            if (entity.method_5667().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }
    public class_3568 method_22336() {
        return lighting;
    }

    public void method_14199(class_2400 particle, double x, double y, double z, int count, double dx, double dy,
            double dz, double speed) {
    }

    public List<class_1297> entities() {
        return entities;
    }

    public List<class_3222> method_18456() {
        return field_18261;
    }

    public class_26 method_17983() {
        return persistentStates;
    }

    /** The entities other than the given one whose box meets the box and that pass the test. */
    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> test) {
        List<class_1297> found = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (entity != except && entity.method_5829().method_994(box) && test.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }
    /** Whether the box meets no block with a collision shape. */
    public boolean method_8587(class_1297 entity, class_238 box) {
        for (int x = class_3532.method_15357(box.field_1323); x < Math.ceil(box.field_1320); x++) {
            for (int y = class_3532.method_15357(box.field_1322); y < Math.ceil(box.field_1325); y++) {
                for (int z = class_3532.method_15357(box.field_1321); z < Math.ceil(box.field_1324); z++) {
                    class_2338 pos = new class_2338(x, y, z);
                    if (!method_8320(pos).method_26220(this, pos).method_1110()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** The damage an entity takes is shown to the players tracking it; nothing to show on this side. */
    public void method_48760(class_1297 entity, class_1282 source) {
    }

    /** A block state replaced by a command or a structure; points of interest are not kept here. */
    public void method_66016(class_2338 pos, class_2680 oldState, class_2680 newState) {
    }

    /**
     * One world tick: the clock moves on when this world keeps time and the game runs this tick, then every entity not
     * held still ticks.
     */
    public void method_18765(BooleanSupplier shouldKeepTicking) {
        if (field_25143 && method_54719().field_46964) {
            field_24456.method_29034(method_75260() + 1);
        }
        for (class_1297 entity : new ArrayList<>(entities)) {
            if (!entity.method_31481() && !method_54719().method_54746(entity)) {
                entity.method_5773();
            }
        }
    }

    @Override
    protected List<class_1297> heldEntities() {
        return entities;
    }
}

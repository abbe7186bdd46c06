package cyou.rimuru.mrityu.boss;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_3218;

/**
 * Asks a level whether it still tracks an entity and takes entities out of it: the mobs whose
 * death in a fight is finished, and the boss's stand-in mob once it is let go.
 */
final class BossTracking {

    private BossTracking() {}

    static boolean isPresent(class_3218 world, class_1297 entity) {
        return world.method_14190(entity.method_5667()) == entity;
    }

    static boolean isTracked(class_3218 world, class_1297 entity) {
        return world.method_8469(entity.method_5628()) == entity;
    }

    static void removeEntity(class_3218 world, class_1297 entity) {
        if (isPresent(world, entity)) {
            entity.method_5650(class_1297.class_5529.field_26998);
        }
    }

    static void removeById(class_3218 world, UUID id) {
        class_1297 entity = world.method_14190(id);
        if (entity != null) {
            entity.method_5650(class_1297.class_5529.field_26998);
        }
    }

    static void removeOwner(class_3218 world, UUID ownerId) {
        removeById(world, ownerId);
    }

    /** Makes the level let go of an entity whose own removal did not take. */
    static void untrack(class_3218 world, class_1297 entity) {
        if (isTracked(world, entity)) {
            entity.method_31745(class_1297.class_5529.field_26999);
        }
    }

    static void forget(class_3218 world, UUID id) {
        class_1297 entity = world.method_14190(id);
        if (entity != null) {
            entity.method_31745(class_1297.class_5529.field_26999);
        }
    }
}

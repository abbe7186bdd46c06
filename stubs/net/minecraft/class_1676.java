// Stand-in for Minecraft's projectile entity (intermediary class_1676): its owner, and a tick that moves it by its
// velocity.
package net.minecraft;

import it.unimi.dsi.fastutil.doubles.DoubleDoubleImmutablePair;
import java.util.function.Consumer;

public abstract class class_1676 extends class_1297 {
    private class_1297 owner;

    protected class_1676(class_1937 world) {
        super(world);
    }

    protected class_1676(class_1299<? extends class_1676> type, class_1937 world) {
        super(type, world);
    }

    public class_1297 method_24921() {
        return owner;
    }

    public void method_7432(class_1297 owner) {
        this.owner = owner;
    }

    /** The horizontal direction a hit pushes the target: the way the projectile flies. */
    public DoubleDoubleImmutablePair method_59959(class_1309 target, class_1282 source) {
        return DoubleDoubleImmutablePair.of(method_18798().field_1352, method_18798().field_1350);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        class_243 next = method_19538().method_1019(method_18798());
        method_5814(next.field_1352, next.field_1351, next.field_1350);
    }

    /** Spawns the projectile after letting the caller set it up. */
    public static <T extends class_1676> T method_61553(T projectile, class_3218 world, class_1799 weapon, Consumer<T> setup) {
        setup.accept(projectile);
        world.method_8649(projectile);
        return projectile;
    }
}

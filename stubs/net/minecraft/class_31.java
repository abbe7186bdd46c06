// Stand-in for Minecraft's level properties (intermediary class_31): the saved level data; here the time.
package net.minecraft;

import com.mojang.serialization.Dynamic;
import com.mojang.serialization.Lifecycle;

public class class_31 implements class_5268 {
    private long time;

    public long method_188() {
        return time;
    }

    public void method_29034(long time) {
        this.time = time;
    }

    /** Level data read from saved data: the time, when it is there. */
    public static <T> class_31 method_29029(Dynamic<T> data, class_1940 info, class_7729 special, class_5285 generatorOptions,
            Lifecycle lifecycle) {
        class_31 properties = new class_31();
        data.get("Time").result().ifPresent(time -> properties.time = time.getOps().getNumberValue(time.getValue())
                .map(Number::longValue).result().orElse(0L));
        return properties;
    }

    /** Writes the level data into the given compound. */
    public void method_158(class_5455 registries, class_2487 data, class_2487 playerData) {
        data.method_10566("Time", new class_2514(time));
    }

    /** Whether a level is a special one (flat or debug). */
    public record class_7729() {
    }
}

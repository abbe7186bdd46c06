// Stand-in for Minecraft's damage tracker (intermediary class_1283): the damage an entity took, for its death
// message.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1283 {
    private final class_1309 entity;
    private final List<class_1282> sources = new ArrayList<>();

    public class_1283(class_1309 entity) {
        this.entity = entity;
    }

    public void method_5547(class_1282 source, float damage) {
        sources.add(source);
    }

    public class_2561 method_5548() {
        if (sources.isEmpty()) {
            return class_2561.method_43469("death.attack.generic", entity.method_5476());
        }
        return sources.get(sources.size() - 1).method_5506(entity);
    }
}

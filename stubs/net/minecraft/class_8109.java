// Stand-in for Minecraft's damage sources of a world (intermediary class_8109): the damage types, registered, and
// the sources made from them.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_8109 {
    static final class_5321<class_2378<class_8110>> REGISTRY = class_5321.method_29180(class_2960.method_60655("minecraft", "damage_type"));

    private final Map<class_5321<class_8110>, class_6880<class_8110>> types = new HashMap<>();

    private class_6880<class_8110> type(class_5321<class_8110> key) {
        return types.computeIfAbsent(key, k -> new class_6880.class_6883<>(k, new class_8110(k.method_29177().method_12832(), 0.1f)));
    }

    public class_1282 method_48795(class_5321<class_8110> key) {
        return new class_1282(type(key));
    }

    public class_1282 method_48831() {
        return method_48795(class_8111.field_42350);
    }

    public class_1282 method_48802(class_1657 attacker) {
        return new class_1282(type(class_8111.field_42335), attacker);
    }

    public class_1282 method_48799(class_1685 trident, class_1297 owner) {
        return new class_1282(type(class_8111.field_42321), trident, owner);
    }

    public class_1282 method_48803(class_1665 arrow, class_1297 owner) {
        return new class_1282(type(class_8111.field_42320), arrow, owner);
    }
}

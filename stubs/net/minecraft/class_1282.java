// Stand-in for Minecraft's damage source (intermediary class_1282): its damage type, the direct and the attacking
// entity, and where it came from.
package net.minecraft;

public class class_1282 {
    private final class_6880<class_8110> type;
    private final class_1297 source;
    private final class_1297 attacker;
    private final class_243 position;

    public class_1282(class_6880<class_8110> type, class_1297 source, class_1297 attacker, class_243 position) {
        this.type = type;
        this.source = source;
        this.attacker = attacker;
        this.position = position;
    }

    public class_1282(class_6880<class_8110> type, class_1297 source, class_1297 attacker) {
        this(type, source, attacker, null);
    }

    public class_1282(class_6880<class_8110> type, class_243 position) {
        this(type, null, null, position);
    }

    public class_1282(class_6880<class_8110> type, class_1297 attacker) {
        this(type, attacker, attacker);
    }

    public class_1282(class_6880<class_8110> type) {
        this(type, null, null, null);
    }

    /** A source of no particular type: the generic one. */
    public class_1282() {
        this(class_6880.method_40223(new class_8110("generic", 0.0f)));
    }

    public class_6880<class_8110> method_48792() {
        return type;
    }

    public class_1297 method_5526() {
        return source;
    }

    public class_1297 method_5529() {
        return attacker;
    }

    public class_243 method_5510() {
        if (position != null) {
            return position;
        }
        return source != null ? source.method_19538() : null;
    }

    public boolean method_49708(class_5321<class_8110> key) {
        return type instanceof class_6880.class_6883<class_8110> reference && reference.method_40237().equals(key);
    }

    public boolean method_48789(class_6862<class_8110> tag) {
        return tag.contains(type);
    }

    public float method_5528() {
        return type.comp_349().exhaustion();
    }

    public String method_5525() {
        return type.comp_349().msgId();
    }

    public class_2561 method_5506(class_1309 killed) {
        String key = "death.attack." + method_5525();
        return attacker == null ? class_2561.method_43469(key, killed.method_5476())
                : class_2561.method_43469(key + ".player", killed.method_5476(), attacker.method_5476());
    }
}

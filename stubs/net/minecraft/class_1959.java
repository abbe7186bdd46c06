// Stand-in for Minecraft's biome (intermediary class_1959): a name only; this stand-in has one biome.
package net.minecraft;

public final class class_1959 {
    static final class_6880<class_1959> PLAINS = class_6880.method_40223(new class_1959("plains"));

    private final String name;

    class_1959(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

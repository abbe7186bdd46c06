// Stand-in for Minecraft's environment attributes (intermediary class_12206): the two attributes the mod reads.
package net.minecraft;

public final class class_12206 {
    public static final Attribute<Float> field_64340 = new Attribute<>("field_64340");
    public static final Attribute<Float> field_64346 = new Attribute<>("field_64346");

    private class_12206() {
    }

    /** An attribute of the environment, holding values of type T. */
    public record Attribute<T>(String name) {
    }
}

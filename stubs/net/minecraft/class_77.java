// Stand-in for Minecraft's item loot entry (intermediary class_77): the item it drops.
package net.minecraft;

public record class_77(class_1792 item) {
    public static class_77 method_411(class_1792 item) {
        return new class_77(item);
    }
}

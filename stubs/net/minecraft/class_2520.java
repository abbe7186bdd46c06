// Stand-in for Minecraft's NBT element (intermediary class_2520): a value in a saved-data tree.
package net.minecraft;

public interface class_2520 {
    class_2520 method_10707();
}

// Stand-in for Minecraft's block pointer (intermediary class_2342): a dispensing block's world, position and state.
package net.minecraft;

public record class_2342(class_3218 world, class_2338 pos, class_2680 state) {
}

// Stand-in for Minecraft's weapon component (intermediary class_10590): wear per attack and blocking time.
package net.minecraft;

public record class_10590(int comp_3481, float disableBlockingForSeconds) {
}

// Stand-in for Minecraft's sound channel list (intermediary class_4235).
package net.minecraft;

public class class_4235 {
    public static class class_4236 {
    }
}

// Stand-in for Minecraft's jukebox song (intermediary class_9793); this mod only names a key of one.
package net.minecraft;

public final class class_9793 {
    private class_9793() {
    }
}

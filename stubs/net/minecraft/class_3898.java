// Stand-in for Minecraft's chunk map of a server world (intermediary class_3898).
package net.minecraft;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;

public class class_3898 {
    private final Long2ObjectLinkedOpenHashMap<class_3193> field_17220 = new Long2ObjectLinkedOpenHashMap<>();
}

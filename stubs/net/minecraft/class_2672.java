// Stand-in for Minecraft's chunk data packet (intermediary class_2672): the chunk it carries.
package net.minecraft;

import java.util.BitSet;

public class class_2672 implements class_2596<Object> {
    private final class_2818 chunk;

    public class_2672(class_2818 chunk, class_3568 lighting, BitSet skyLight, BitSet blockLight) {
        this.chunk = chunk;
    }

    public class_2818 chunk() {
        return chunk;
    }
}

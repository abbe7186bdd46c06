// Stand-in for Minecraft's vertex formats (intermediary class_290): the one the mod names.
package net.minecraft;

import com.mojang.blaze3d.vertex.VertexFormat;

public final class class_290 {
    public static final VertexFormat field_1575 = new VertexFormat("position_tex_color");

    private class_290() {
    }
}

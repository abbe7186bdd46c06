// Stand-in for blaze3d's vertex format (Minecraft client): a named value, with the draw modes (class_5596).
package com.mojang.blaze3d.vertex;

public record VertexFormat(String name) {
    public enum class_5596 {
        field_27382
    }
}

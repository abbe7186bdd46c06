// Stand-in for blaze3d's render pipeline (Minecraft client): the snippets, shaders, blend and vertex format it is
// built with, kept as plain values; nothing is compiled.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.List;
import net.minecraft.class_2960;

public record RenderPipeline(List<Snippet> snippets, class_2960 location, class_2960 vertexShader,
                             class_2960 fragmentShader, BlendFunction blend, VertexFormat vertexFormat,
                             VertexFormat.class_5596 mode) {

    public static Builder builder(Snippet... snippets) {
        return new Builder(List.of(snippets));
    }

    /** A named part shared by several pipelines. */
    public record Snippet(String name) {
    }

    public static final class Builder {
        private final List<Snippet> snippets;
        private class_2960 location;
        private class_2960 vertexShader;
        private class_2960 fragmentShader;
        private BlendFunction blend;
        private VertexFormat vertexFormat;
        private VertexFormat.class_5596 mode;

        private Builder(List<Snippet> snippets) {
            this.snippets = snippets;
        }

        public Builder withLocation(class_2960 location) {
            this.location = location;
            return this;
        }

        public Builder withVertexShader(class_2960 shader) {
            this.vertexShader = shader;
            return this;
        }

        public Builder withFragmentShader(class_2960 shader) {
            this.fragmentShader = shader;
            return this;
        }

        public Builder withBlend(BlendFunction blend) {
            this.blend = blend;
            return this;
        }

        public Builder withVertexFormat(VertexFormat format, VertexFormat.class_5596 mode) {
            this.vertexFormat = format;
            this.mode = mode;
            return this;
        }

        public RenderPipeline build() {
            return new RenderPipeline(snippets, location, vertexShader, fragmentShader, blend, vertexFormat, mode);
        }
    }
}

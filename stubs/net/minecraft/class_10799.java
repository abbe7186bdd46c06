// Stand-in for Minecraft's render pipelines (intermediary class_10799): two shared snippets, and the pipelines
// registered, kept in a list; nothing is compiled.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayList;
import java.util.List;

public final class class_10799 {
    public static final RenderPipeline.Snippet field_56864 = new RenderPipeline.Snippet("matrices_projection");
    public static final RenderPipeline.Snippet field_60126 = new RenderPipeline.Snippet("globals");
    private static final List<RenderPipeline> PIPELINES = new ArrayList<>();

    private class_10799() {
    }

    public static synchronized RenderPipeline method_67887(RenderPipeline pipeline) {
        PIPELINES.add(pipeline);
        return pipeline;
    }

    public static synchronized List<RenderPipeline> registered() {
        return List.copyOf(PIPELINES);
    }
}

/*
 * Renders a post-process light-shaft effect on the render thread. buildShafts projects the offered
 * sun to the screen, draws every registered pass additively into reduced-size targets, and runs a
 * fixed chain of downsample, glow-pyramid, ray-blur, bloom, tint and composite programs in
 * compositeAll. It then returns one PostPass whose uniform callback hands the resulting textures
 * to a final program. GL objects, compiled programs and per-frame values such as lightVisibility,
 * accumCleared and the offered sun are static state shared by all these methods, so setSun must
 * run before buildShafts in a frame to count. Render targets are sized from a pixel budget and
 * rebuilt only when that size changes. Every name string and log format comes from an accessor
 * that fills one LinkageCache cell once through decodeConstant, then returns the stored value or
 * rethrows the stored error.
 */
package cyou.rimuru.mrityu.render;

import com.mojang.blaze3d.systems.RenderSystem;

import cyou.rimuru.mrityu.MrityuDemo;
import cyou.rimuru.rimulib.client.render.FxTextures;
import cyou.rimuru.rimulib.client.render.PostFxRenderer;
import cyou.rimuru.rimulib.client.render.PostPass;
import cyou.rimuru.rimulib.client.render.ShaderProgram;
import cyou.rimuru.rimulib.client.render.Uniforms;

import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_10868;
import net.minecraft.class_12206;
import net.minecraft.class_1937;
import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_276;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3532;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL21;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL33;

/**
 * Post-process light shafts built from the registered passes.
 */
public final class LightShaftRenderer {
    /** Pixel budget for the working resolution. */
    private static final double MAX_PIXELS = 2_300_000;
    /**
     * Scale for the lowTarget family, applied to the working size with rounding; a 2022-pixel
     * working width gives round(505.5) = 506.
     */
    private static final float QUARTER_SCALE = 0.25f;
    /**
     * fullTarget is this fraction of the working size, rounded, so an odd working height of 1137
     * gives 569 rows.
     */
    private static final float HALF_SCALE = 0.5f;
    /**
     * Divisor that turns lowTargetA's height into the ray-blur scale factor; 284 rows give 284 /
     * 360 ≈ 0.789.
     */
    private static final float FULL_TURN_DEGREES = 360f;
    /**
     * Width of tinyTargetA and the first component of the gaussian size uniform, so the texture
     * and the uniform stay in step.
     */
    private static final int SAMPLE_COUNT = 32;
    /**
     * Height of tinyTargetA and the second component of the gaussian size uniform.
     */
    private static final int GRID_SIZE = 18;

    /** Programs that are always treated as enabled. */
    private static final Set<String> KNOWN_PROGRAMS = Set.of(knownProgram0(),
            knownProgram1(),
            knownProgram2(),
            knownProgram3(),
            knownProgram4(),
            knownProgram5(),
            knownProgram6(),
            knownProgram7(),
            knownProgram8(),
            knownProgram9(),
            knownProgram10());
    /**
     * Read once during class initialisation; any value at all, once the variable is set, turns GPU
     * timing on for the whole session.
     */
    private static final boolean DEBUG_TIMING = System.getenv(debugTimingVariable()) != null;
    /**
     * runPass sends this height minus the camera's y as the config uniform's x; a camera at y = 80
     * gives -15.
     */
    private static final double HORIZON_HEIGHT = 65.0;
    /** Sky brightness at or below which shafts are fully off. */
    private static final float BASE_BRIGHTNESS = 0.24f;
    /** Per-level weights of the glow pyramid. */
    private static final float[] BLUR_WEIGHTS =
            {0.00F, 0.30F, 0.24F, 0.17F, 0.12F, 0.08F, 0.05F, 0.04F};
    /** Ray blur layers as {offset, scale x, scale y, exposure}. */
    private static final float[][] LAYER_PARAMS = {{0.0F, 1.0F, 220.0F, 0.0F},
            {0.0F, 7.0F, 220.0F, 0.0F},
            {0.0F, 49.0F, 220.0F, 0.0F},
            {0.0F, 343.0F, 220.0F, 0.03F}};
    /** Bloom layers as {offset, scale y}. */
    private static final float[][] SAMPLE_OFFSETS =
            {{20.0F, 68.0F}, {80.0F, 80.0F}, {140.0F, 68.0F}};
    /** Packed vec4 glow parameters for the final composite. */
    private static final float[] GLOW_PARAMS = {-0.32F,
            0.030F,
            0.36F,
            1.00F,
            -0.70F,
            0.070F,
            0.11F,
            0.80F,
            -1.15F,
            0.048F,
            0.16F,
            1.00F,
            0.48F,
            0.022F,
            0.22F,
            1.00F,
            -1.75F,
            0.110F,
            0.035F,
            0.60F,
            1.38F,
            0.040F,
            0.11F,
            1.00F};
    /** Packed vec4 tint colours for the final composite. */
    private static final float[] TINT_PARAMS = {1.00F,
            0.78F,
            0.38F,
            0.00F,
            0.45F,
            0.78F,
            1.00F,
            0.00F,
            0.75F,
            0.55F,
            1.00F,
            0.00F,
            0.75F,
            1.00F,
            0.62F,
            0.00F,
            0.80F,
            0.85F,
            1.00F,
            0.00F,
            1.00F,
            0.62F,
            0.72F,
            0.00F};

    /**
     * Compiled programs by name, filled only by loadProgram; the shown code adds entries and never
     * removes them.
     */
    private static final Map<String, ShaderProgram> programs = new HashMap<>();
    /**
     * Names whose compile threw; loadProgram returns null for them without trying again, so a
     * broken shader stays off until the class is reloaded.
     */
    private static final Set<String> failedPrograms = new HashSet<>();
    /** Cached enabled state per shipped shader. */
    private static final Map<String, Boolean> enabledCache = new HashMap<>();
    /**
     * One writer shared by every pass: runPass points it at the current program and resets its
     * texture unit counter before each pass's setup runs.
     */
    private static final UniformWriter uniformWriter = new UniformWriter();
    /** Reused transfer buffers that avoid per-frame matrix and clear-color allocations. */
    private static final FloatBuffer matrixBuffer = BufferUtils.createFloatBuffer(16);
    /**
     * Four zero floats, never written, so each glClearBufferfv that uses it clears to transparent
     * black.
     */
    private static final FloatBuffer clearColorBuffer = BufferUtils.createFloatBuffer(4);
    /**
     * Half the working size; regular passes add into it and compositeAll's first downsample reads
     * it.
     */
    private static RenderTarget fullTarget;
    /**
     * Output of the resolve program at working size >> 1, and the small input of pyramid level 1.
     */
    private static RenderTarget halfTarget;
    /**
     * Working size >> 2, filled from mipTargets[1] and then read by the eighth downsample.
     */
    private static RenderTarget quarterTarget;
    /**
     * Working size >> 3; gather, tint and gaussian read it, and makePass hands it to the final
     * pass.
     */
    private static RenderTarget eighthTarget;
    /**
     * Gather output at quarter size, and the source of both the ray-blur chain and every bloom
     * layer.
     */
    private static RenderTarget lowTargetA;
    /**
     * Ping-pong buffer for even ray-blur layers and the first step of each bloom layer.
     */
    private static RenderTarget lowTargetB;
    /**
     * Ping-pong buffer for odd ray-blur layers and the second step of each bloom layer.
     */
    private static RenderTarget lowTargetC;
    /**
     * Receives the last ray-blur layer; makePass passes it on as one of the final pass's textures.
     */
    private static RenderTarget lowTargetD;
    /**
     * Cleared once per composite, then every bloom layer adds its last step into it.
     */
    private static RenderTarget lowTargetE;
    /**
     * Output of the god composite at working size >> 1.
     */
    private static RenderTarget halfTargetB;
    /**
     * 32x18 RGBA32F target written by the tint program and read with nearest filtering.
     */
    private static RenderTarget tinyTargetA;
    /**
     * 2x1 RGBA32F target that the gaussian program writes and the god composite reads.
     */
    private static RenderTarget tinyTargetB;
    /**
     * Deferred-pass target, created on first use by bindAccum at the working size and released on
     * every resize.
     */
    private static RenderTarget accumTarget;
    /**
     * Reset to false at the start of each buildShafts; true once bindAccum has cleared accumTarget
     * this frame, which tells compositeAll and makePass that the accumulator holds this frame's
     * content.
     */
    private static boolean accumCleared;
    /**
     * God-ray mask target, created on first use at the working size with nearest filtering.
     */
    private static RenderTarget blurTarget;
    /**
     * Index 0 is never filled; level n is the working size >> n for n from 1 to 7.
     */
    private static final RenderTarget[] mipTargets = new RenderTarget[8];
    /**
     * Upsampled pyramid levels; index 0 is never filled and level n is the working size >> n for n
     * from 1 to 6.
     */
    private static final RenderTarget[] mipTargetsDown = new RenderTarget[7];
    /**
     * Empty vertex array bound for every full-screen draw, which issues three vertices with no
     * attribute buffers set up here.
     */
    private static int vertexArray;
    /**
     * Sampler objects bound per unit; while bound they override the texture's own filter and wrap
     * settings.
     */
    private static int linearSampler;
    private static int nearestSampler;
    /**
     * Working size from the last rebuild; resize compares against it to skip reallocating targets.
     */
    private static int bufferWidth;
    private static int bufferHeight;
    /**
     * 1x1 target used only by probeShader; it is created once and releaseTargets does not touch
     * it.
     */
    private static int framebuffer;
    private static int colorTexture;
    /**
     * 0 (dark) .. 1 (open sky), written once per frame from {@link #sunVisibility}.
     */
    private static float lightVisibility;
    /** Sun centre and radii supplied through {@link #setSun}. */
    private static double sunX, sunY, sunZ;
    /**
     * sunRadiusMin doubles as the frame's "sun offered" flag: zero means no valid offer, and
     * computeSunScreen resets both radii to zero after reading them.
     */
    private static float sunRadiusMax, sunRadiusMin;
    /** Sun projected to screen this frame: centre x/y, then inner/outer radius. */
    private static final float[] sunScreenRect = {0, 0, 0, 0};

    /**
     * Upper limit on the projected outer radius; the inner radius is scaled in proportion, so
     * outer 6 and inner 2 become 3 and 1.
     */
    private static final float SHAFT_LENGTH = 3.0F;

    /** Scratch buffers to avoid per-frame allocations. */
    private static final Matrix4f tmpMatrix = new Matrix4f();

    /**
     * Scratch vector holding the sun position through the clip-space transform.
     */
    private static final Vector4f tmpVector = new Vector4f();

    /**
     * One label per timed stage; stage i runs from timer marker i to marker i + 1.
     */
    private static final String[] TIMER_LABELS =
            {timerLabel0(), timerLabel1(), timerLabel2(), timerLabel3()};
    /**
     * Two sets of timestamp queries, used alternately each frame, each with one slot per marker 0
     * to 4; they are generated on the first markTimer call.
     */
    private static final int[][] queryIds = new int[2][TIMER_LABELS.length + 1];
    /**
     * Whether the set with that index holds timestamps that have not been read back yet.
     */
    private static final boolean[] queryPending = new boolean[2];
    /**
     * Set being written this frame; flipped after each timed frame so the other set can be read.
     */
    private static int queryIndex;
    /**
     * Label to {sum of ms, sample count, max ms}; insertion order keeps the log lines in stage
     * order.
     */
    private static final Map<String, double[]> timings = new LinkedHashMap<>();
    /**
     * nanoTime of the last timing log line, used to throttle logTimings.
     */
    private static long lastLogTime;
    /**
     * Regular plus deferred pass count at the start of the frame, printed in the log header.
     */
    private static int passCount;

    /**
     * Only static members; the class is never instantiated.
     */
    private LightShaftRenderer() {
    }

    /** Whether {@code program} is one this renderer can run. */
    public static boolean isEnabled(String program) {
        // Checks the known set first, then the single always-enabled name, and reads a shader
        // resource only when both miss.
        return KNOWN_PROGRAMS.contains(program) || alwaysEnabledProgram().equals(program) ||
                readEnabledFlag(program);
    }

    /** Reads whether a shipped shader enables itself, caching the answer. */
    private static boolean readEnabledFlag(String program) {
        // Names without one of the three prefixes return false at once, without reading anything
        // or adding a cache entry.
        if (!program.startsWith(flaggedPrefix0()) && !program.startsWith(flaggedPrefix1()) &&
                !program.startsWith(flaggedPrefix2())) {
            return false;
        }
        // Both true and false results are cached, including failed reads, so a name's resource is
        // read at most once per session.
        return enabledCache.computeIfAbsent(program, name -> {
            // Location is the shader namespace with the path prefix + name + suffix.
            class_2960 location = class_2960.method_60655(shaderNamespace(),
                    shaderPathPrefix() + name + shaderPathSuffix());
            // An absent resource yields an empty Optional and counts as disabled.
            Optional<class_3298> source = class_310.method_1551().method_1478().method_14486(location);
            if (source.isEmpty()) {
                return false;
            }
            try (InputStream in = source.get().method_14482()) {
                // The separator is used as a regular expression by String.split.
                String[] lines = new String(in.readAllBytes(), StandardCharsets.UTF_8).split(lineSeparator());
                for (String line : lines) {
                    String trimmed = line.trim();
                    // Blank lines and lines starting with the skipped prefix are passed over; the
                    // first other line must match the flag line exactly after trimming.
                    if (!trimmed.isEmpty() && !trimmed.startsWith(skippedLinePrefix())) {
                        // The first significant line decides.
                        return trimmed.equals(enabledFlagLine());
                    }
                }
                // A file with no significant line counts as disabled.
                return false;
            }
            catch (Exception ignored) {
                // Any read or decode failure counts as disabled and is cached like any other
                // answer.
                return false;
            }
        });
    }

    /**
     * Compiles one shader and test-draws it into a 1x1 target.
     */
    public static boolean probeShader(String program) {
        // The trail program is not compiled here; its availability comes from TrailRenderer alone.
        if (trailProgramName().equals(program)) {
            return TrailRenderer.isAvailable();
        }
        // Captured first so the finally block can restore the caller's GL state even when loading
        // fails.
        PostFxRenderer.GlState state = PostFxRenderer.GlState.capture();
        try {
            ShaderProgram shader = loadProgram(program);
            // Null covers both a compile failure now and one remembered from earlier.
            if (shader == null) {
                return false;
            }
            // Lazily create only the resources this probe actually needs.
            if (framebuffer == 0) {
                // Created once and kept; later probes reuse the same framebuffer and texture.
                framebuffer = GL30.glGenFramebuffers();
                colorTexture = GL11.glGenTextures();
                // 1x1 half-float target with storage allocated and no data uploaded.
                configureTexture(colorTexture, 1, 1, GL30.GL_RGBA16F, GL11.GL_LINEAR);
                GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer);
                GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER,
                        GL30.GL_COLOR_ATTACHMENT0,
                        GL11.GL_TEXTURE_2D,
                        colorTexture,
                        0);
                // Applies to the framebuffer bound just above, so the probe draw lands in colour
                // attachment 0.
                GL11.glDrawBuffer(GL30.GL_COLOR_ATTACHMENT0);
            }
            if (vertexArray == 0) {
                vertexArray = GL30.glGenVertexArrays();
            }
            // Reset fixed-function state for a plain full-screen draw.
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDepthMask(false);
            GL11.glDisable(GL11.GL_BLEND);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
            GL11.glColorMask(true, true, true, true);
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, framebuffer);
            // One pixel is enough to make the driver run the program.
            GL11.glViewport(0, 0, 1, 1);
            GL30.glBindVertexArray(vertexArray);
            GL20.glUseProgram(shader.id);
            // Three vertices with no bound buffers form the full-screen triangle used throughout
            // this class.
            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
            // Wait for the draw to finish before reporting success.
            GL11.glFinish();
            // Success means compile and submission threw no Java exception; glGetError is never
            // consulted.
            return true;
        }
        finally {
            // Put back the GL state captured above.
            state.restore();
        }
    }

    /**
     * Returns the cached program, compiles it on first request, or returns null for a name that
     * failed before.
     */
    static ShaderProgram loadProgram(String name) {
        ShaderProgram program = programs.get(name);
        // A cached program is returned directly; a recorded failure also returns null without
        // another compile attempt.
        if (program == null && !failedPrograms.contains(name)) {
            try {
                long started = System.nanoTime();
                // The resource path is the shader root followed by the program name.
                String path = shaderRoot() + name;
                program = ShaderProgram.compile(path, ShaderProgram.readSource(path));
                programs.put(name, program);
                // Elapsed time is logged as nanoseconds divided by nanosPerUnit with long
                // division, so fractions are dropped.
                MrityuDemo.LOGGER.info(compiledMessage(), name, (System.nanoTime() - started) / nanosPerUnit());
            }
            catch (Exception ex) {
                // Recorded before logging so this name is never compiled again.
                failedPrograms.add(name);
                MrityuDemo.LOGGER.error(compileFailedMessage(), name, ex.getMessage());
            }
        }
        return program;
    }

    /** Sky brightness above {@link #BASE_BRIGHTNESS}, optionally scaled by the local skylight. */
    public static float sunVisibility(class_310 client, class_243 sunDirection) {
        // No world, or an active CloudGate, means no visibility.
        if (client.field_1687 == null || CloudGate.isActive()) {
            return 0.0F;
        }
        // A null multiplier is treated as 1, full brightness.
        Float skyMultiplier = client.field_1687.method_75728().method_75695(class_12206.field_64346, sunDirection);
        // Maps the multiplier from 0.24..1 onto 0..1 and clamps; 0.62 gives (0.62 - 0.24) / 0.76 =
        // 0.5, and anything at or below 0.24 gives 0.
        float skylight = Math.max(0.0F,
                Math.min(1.0F, ((skyMultiplier == null ? 1.0F : skyMultiplier) - BASE_BRIGHTNESS) / 0.76F));
        // Local light only lowers the result, and only when sky occlusion is enabled or the
        // ClientStandState check passes.
        if (SkyOcclusion.isEnabled() || cyou.rimuru.mrityu.Il1lI.ClientStandState.isNearStand()) {
            skylight *= sampleSkyLight(client.field_1687, sunDirection);
        }
        return skylight;
    }

    /** Trilinearly sampled skylight around the camera: 0 sealed tunnel .. 1 outdoor light. */
    private static float sampleSkyLight(class_1937 world, class_243 at) {
        // Shifting by half a block puts block centres on integer grid points, so blending the
        // eight neighbours interpolates between block centres.
        double fx = at.field_1352 - 0.5;
        double fy = at.field_1351 - 0.5;
        double fz = at.field_1350 - 0.5;
        // Floor gives the lower corner; negative coordinates round down, not toward zero.
        int ax = class_3532.method_15357(fx);
        int ay = class_3532.method_15357(fy);
        int az = class_3532.method_15357(fz);
        // Fractions in 0..1 are the blend weights; for at.y = 64.75, fy = 64.25, ay = 64 and dy =
        // 0.25, so y = 64 weighs 0.75 and y = 65 weighs 0.25.
        double dx = fx - ax;
        double dy = fy - ay;
        double dz = fz - az;
        double light = 0.0;
        // One mutable position is reused for all eight lookups to avoid allocation.
        class_2338.class_2339 sample = new class_2338.class_2339();
        for (int corner = 0; corner < 8; corner++) {
            // Bits 0, 1 and 2 of the corner index choose +1 on x, y and z.
            int cx = corner & 1, cy = corner >> 1 & 1, cz = corner >> 2 & 1;
            // The eight weights always sum to 1, so the result stays within the light range.
            double weight = (cx == 1 ? dx : 1 - dx) * (cy == 1 ? dy : 1 - dy) * (cz == 1 ? dz : 1 - dz);
            sample.method_10103(ax + cx, ay + cy, az + cz);
            // Adds the weighted level read from the world for that block position.
            light += weight * world.method_8314(class_1944.field_9284, sample);
        }
        // Light levels run 0..15.
        return (float) Math.max(0.0, Math.min(1.0, light / 15.0));
    }

    /** Builds the shaft pass, or {@code null} when none should be drawn. */
    public static PostPass buildShafts(Matrix4f prevModelView, Matrix4f projection,
            class_243 view, float worldTime) {
        // Runs before any early return, so a sun offered this frame is used up even when no pass
        // is drawn and never carries into a later frame.
        computeSunScreen(prevModelView, projection, view);
        float sunX = sunScreenRect[0];
        float sunY = sunScreenRect[1];
        float sunInnerRadius = sunScreenRect[2];
        float sunOuterRadius = sunScreenRect[3];
        // Nothing registered means nothing to draw; the sun has still been cleared above.
        if (!PostPassRegistry.hasPasses()) {
            return null;
        }
        class_310 client = class_310.method_1551();
        class_276 main = client.method_1522();
        // Both colour and depth attachments must be class_10868 instances to supply texture views;
        // otherwise the registry is reset here as in the finally block below, and no pass is
        // returned.
        if (!(main.method_30277() instanceof class_10868 colorSource) ||
                !(main.method_30278() instanceof class_10868 depthSource)) {
            PostPassRegistry.reset();
            return null;
        }
        // Everything below issues GL calls and touches shared static state.
        RenderSystem.assertOnRenderThread();
        // Computed once per frame; tints, bindTarget, runPass and makePass all read this value
        // later.
        lightVisibility = sunVisibility(client, view);
        float ownsScene = CloudGate.isActive() ? 1.0F : 0.0F;
        float hudStrength = AttackProximity.getStrength();
        // Any blocking pass turns the stable flag off for the final pass.
        float shaftStable = hasBlockingPass() ? 0.0F : 1.0F;
        // Must be reset before rendering so bindAccum clears the accumulator exactly once this
        // frame.
        accumCleared = false;

        PostFxRenderer.GlState state = PostFxRenderer.GlState.capture();
        // State the blur chain changes and we put back.
        int blend = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
        int blendDst = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
        int blendAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
        int blendAlphaDst = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
        int equation = GL11.glGetInteger(GL20.GL_BLEND_EQUATION_RGB);
        int alphaEquation = GL11.glGetInteger(GL20.GL_BLEND_EQUATION_ALPHA);
        int arrayBuffer = GL11.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING);
        int packBuffer = GL11.glGetInteger(GL21.GL_PIXEL_UNPACK_BUFFER_BINDING);
        // Stays false if an exception escapes, so a failed frame returns null instead of a pass
        // with half-written textures.
        boolean rendered = false;
        try {
            // Unbind any pixel-unpack buffer so texture uploads read client memory.
            GL15.glBindBuffer(GL21.GL_PIXEL_UNPACK_BUFFER, 0);
            // Never above the window's real size.
            double scale = Math.min(1.0,
                    Math.sqrt(MAX_PIXELS / Math.max(1.0, (double) main.field_1482 * main.field_1481)));
            // At least 2 in each direction, so the halved targets stay at least 1.
            int width = Math.max(2, (int) (main.field_1482 * scale));
            int height = Math.max(2, (int) (main.field_1481 * scale));
            // Rebuilds targets only when the working size differs from the last frame.
            resize(width, height);
            // Full-screen draws mean nothing must clip them or compare against their clip-space depth.
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDepthMask(false);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glColorMask(true, true, true, true);
            GL30.glBindVertexArray(vertexArray);
            PassRenderer.prepare(view);
            // Reads the previous frame's query set before this frame writes its own markers.
            if (DEBUG_TIMING) {
                collectTimings();
                passCount = PostPassRegistry.getPasses().size() + PostPassRegistry.getDeferredPasses().size();
                // Marker 0 starts the passes stage.
                markTimer(0);
            }
            renderPasses(colorSource.method_68427(),
                    depthSource.method_68427(),
                    prevModelView,
                    projection,
                    view,
                    worldTime,
                    ownsScene);
            // The accumulator is composited only if bindAccum ran this frame.
            compositeAll(accumCleared);
            if (DEBUG_TIMING) {
                // Marks this set as waiting for results, then switches sets so the next frame
                // reads it back.
                queryPending[queryIndex] = true;
                queryIndex ^= 1;
                logTimings();
            }
            rendered = true;
        }
        catch (RuntimeException ex) {
            // Logs and swallows runtime failures, including a missing composite program or an
            // incomplete framebuffer, so the frame simply shows no shafts.
            MrityuDemo.LOGGER.error(renderFailedMessage(), new Object[]{ex});
        }
        finally {
            // The registry is reset on every outcome, success or failure.
            PostPassRegistry.reset();
            // runPass and the composite bind sampler objects to units up to 15; unbinding them
            // lets later rendering use each texture's own parameters again.
            for (int unit = 0; unit < 16; unit++) {
                GL33.glBindSampler(unit, 0);
            }
            GL14.glBlendFuncSeparate(blend, blendDst, blendAlpha, blendAlphaDst);
            GL20.glBlendEquationSeparate(equation, alphaEquation);
            GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, arrayBuffer);
            GL15.glBindBuffer(GL21.GL_PIXEL_UNPACK_BUFFER, packBuffer);
            // Restored last, after the blend and buffer state saved separately above.
            state.restore();
        }
        // The sun values are the locals copied before rendering, since computeSunScreen already
        // cleared the shared fields.
        return rendered ? makePass(hudStrength, shaftStable, sunX, sunY, sunInnerRadius, sunOuterRadius) : null;
    }

    /**
     * Offers a sun for this frame; among valid offers the one with the largest inner radius wins.
     */
    public static void setSun(class_243 center, float outerRadius, float innerRadius) {
        // Accepts an offer only if inner is positive, outer exceeds inner, and inner beats the
        // current best; after (outer 4, inner 1), an offer of (3, 2) wins and a later (10, 1.5) is
        // ignored.
        if (center != null && innerRadius > 0 && outerRadius > innerRadius &&
                !(innerRadius <= sunRadiusMin)) {
            sunX = center.field_1352;
            sunY = center.field_1351;
            sunZ = center.field_1350;
            sunRadiusMax = outerRadius;
            sunRadiusMin = innerRadius;
        }
    }

    /**
     * Writes centre x/y in 0..1 and the clamped radii into sunScreenRect, or leaves all four at
     * zero when there is no usable sun.
     */
    private static void computeSunScreen(Matrix4f prevModelView, Matrix4f projection, class_243 view) {
        sunScreenRect[0] = sunScreenRect[1] = sunScreenRect[2] = sunScreenRect[3] = 0F;
        // Local copies are taken before the shared radii are cleared just below.
        float sunRadius = sunRadiusMin;
        float sunRadiusMax = LightShaftRenderer.sunRadiusMax;
        // A sun is a per-frame observation, not remembered state: consume it up front so a failed
        // projection below can never leave the previous frame's values behind to be read later.
        sunRadiusMin = 0F;
        LightShaftRenderer.sunRadiusMax = 0F;
        // No valid offer this frame, so the rectangle stays zero.
        if (sunRadius <= 0F) {
            return;
        }
        // JOML's mul multiplies on the right, so the combined matrix is prevModelView ×
        // projection.
        tmpMatrix.set(prevModelView).mul(projection);
        // The sun is taken relative to the camera, with w = 1 for a point.
        tmpVector.set((float) (sunX - view.field_1352), (float) (sunY - view.field_1351),
                (float) (sunZ - view.field_1350), 1F);
        tmpMatrix.transform(tmpVector);
        // A w at or below 0.05 means the sun is behind or nearly level with the camera plane, so
        // nothing is written.
        if (tmpVector.w <= 0.05F) {
            return;
        }
        // Radius scale is prevModelView.m11 / w * 0.5; with m11 = 1.5 and w = 100 it is 0.0075, so
        // an inner radius of 20 gives 0.15.
        float halfHeight = prevModelView.m11() / tmpVector.w * 0.5F;
        float pixelInner = sunRadius * halfHeight;
        float pixelOuter = sunRadiusMax * halfHeight;
        if (pixelOuter > SHAFT_LENGTH) {
            pixelInner *= SHAFT_LENGTH / pixelOuter;
            pixelOuter = SHAFT_LENGTH;
        }
        // Perspective divide, then a map from -1..1 to 0..1: x/w = -1 gives 0 and x/w = 1 gives 1.
        sunScreenRect[0] = tmpVector.x / tmpVector.w * 0.5F + 0.5F;
        sunScreenRect[1] = tmpVector.y / tmpVector.w * 0.5F + 0.5F;
        sunScreenRect[2] = pixelInner;
        sunScreenRect[3] = pixelOuter;
    }

    /**
     * Regular passes are checked against one prefix and deferred passes against another; the first
     * match returns true.
     */
    private static boolean hasBlockingPass() {
        for (PostPass pass : PostPassRegistry.getPasses()) {
            if (pass.program().startsWith(blockingPrefix())) {
                return true;
            }
        }
        for (PostPass pass : PostPassRegistry.getDeferredPasses()) {
            if (pass.program().startsWith(deferredBlockingPrefix())) {
                return true;
            }
        }
        return false;
    }

    private static PostPass makePass(float hudStrength, float shaftStable,
            float sunX, float sunY, float sunInnerRadius, float sunOuterRadius) {
        // Keep every value from this frame's build so the `u` callback never reads a mutable global.
        final int fullTexture = fullTarget.textureId;
        final boolean useAccum = accumCleared;
        // With no accumulator content this frame, the fullTarget texture stands in as the light
        // texture.
        final int lightTexture = useAccum ? accumTarget.textureId : fullTarget.textureId;
        // Level 1 of the upsampled pyramid, which holds the combined glow from all levels.
        final int glow1 = mipTargetsDown[1].textureId;
        final int glow1Base = mipTargets[1].textureId;
        final int glow8 = eighthTarget.textureId;
        final int trail4 = lowTargetD.textureId;
        final int trail1 = lowTargetE.textureId;
        final int trail2Source = halfTargetB.textureId;
        final int trailFinalSource = tinyTargetB.textureId;
        // Frozen copy of this frame's visibility.
        final float godRayLightVisibility = lightVisibility;
        // The callback reads only these locals and its arguments, so it sees no later change to
        // static fields.
        return new PostPass(shaftProgramName(), u -> {
            u.glTexture(fullTextureUniform(), fullTexture);
            u.glTexture(glow1Uniform(), glow1);
            u.glTexture(glow1BaseUniform(), glow1Base);
            u.glTexture(glow8Uniform(), glow8);
            u.glTexture(trail4Uniform(), trail4);
            u.glTexture(trail1Uniform(), trail1);
            u.glTexture(trail2SourceUniform(), trail2Source);
            u.glTexture(trailFinalSourceUniform(), trailFinalSource);
            u.glTexture(lightTextureUniform(), lightTexture);
            u.f1(visibilityUniform(), godRayLightVisibility);
            // Kernel value passed as a fixed 7.
            u.f1(kernelUniform(), 7.0F);
            u.f1(strengthUniform(), hudStrength);
            u.f1(stableUniform(), shaftStable);
            // Sent as 1 or 0 so the shader can tell whether the light texture is the accumulator.
            u.f1(accumUniform(), useAccum ? 1.0F : 0.0F);
            u.f4(sunRectUniform(), sunX, sunY, sunInnerRadius, sunOuterRadius);
        });
    }

    private static void renderPasses(int sourceColorView, int sourceDepthView,
            Matrix4f prevModelView, Matrix4f projection, class_243 view,
            float worldTime, float ownsScene) {
        // The inverses are allocated fresh on each call, separate from the tmpMatrix scratch
        // object.
        Matrix4f invView = new Matrix4f(prevModelView).invert();
        Matrix4f invProj = new Matrix4f(projection).invert();
        // Same product as in computeSunScreen.
        Matrix4f viewProj = new Matrix4f(prevModelView).mul(projection);

        // Regular passes blend additively into the half-size target.
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, fullTarget.framebufferId);
        GL11.glViewport(0, 0, fullTarget.width, fullTarget.height);
        // Always clear rather than inherit the previous frame.
        GL30.glClearBufferfv(GL11.GL_COLOR, 0, clearColorBuffer);
        GL11.glEnable(GL11.GL_BLEND);
        GL20.glBlendEquationSeparate(GL14.GL_FUNC_ADD, GL14.GL_FUNC_ADD);
        // ONE/ONE on colour and alpha makes each pass add to the previous ones, so pass order does
        // not change the sum.
        GL14.glBlendFuncSeparate(GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ONE);
        for (PostPass pass : PostPassRegistry.getPasses()) {
            runPass(pass,
                    fullTarget,
                    sourceColorView,
                    sourceDepthView,
                    invView,
                    invProj,
                    viewProj,
                    view,
                    worldTime,
                    ownsScene);
        }
        // Deferred passes go to the accumulator, which bindAccum clears only once per frame.
        if (!PostPassRegistry.getDeferredPasses().isEmpty()) {
            bindAccum();
            for (PostPass pass : PostPassRegistry.getDeferredPasses()) {
                runPass(pass,
                        accumTarget,
                        sourceColorView,
                        sourceDepthView,
                        invView,
                        invProj,
                        viewProj,
                        view,
                        worldTime,
                        ownsScene);
            }
        }
        // God rays render into the deferred target.
        ShaderProgram godray = GodRayConfig.isEnabled() ? loadProgram(godRayProgramName()) : null;
        if (godray != null && TrailRenderer.isSupported()) {
            // Called even with no deferred passes: it creates and clears the accumulator and sets
            // accumCleared, so compositeAll will add it.
            bindAccum();
            // Created on first use at the working size; released on resize and recreated at the
            // new size on the next use.
            if (blurTarget == null) {
                blurTarget = createTarget(bufferWidth, bufferHeight, GL30.GL_RGBA16F, GL11.GL_NEAREST);
            }
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, blurTarget.framebufferId);
            GL11.glViewport(0, 0, blurTarget.width, blurTarget.height);
            // The mask is cleared every frame before the opaque trails draw into it.
            GL30.glClearBufferfv(GL11.GL_COLOR, 0, clearColorBuffer);
            // The m11 entry of prevModelView is what TrailRenderer receives as its fov argument.
            float fov = prevModelView.m11();
            TrailRenderer.renderOpaque(sourceDepthView,
                    nearestSampler,
                    viewProj,
                    invView,
                    fov,
                    view,
                    blurTarget.width,
                    blurTarget.height,
                    lightVisibility);
            // Back to the accumulator; additive blending from above is still on, so the god rays
            // add on top of the deferred passes.
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, accumTarget.framebufferId);
            GL11.glViewport(0, 0, accumTarget.width, accumTarget.height);
            GL20.glUseProgram(godray.id);
            // The mask texture goes on unit 0 with nearest filtering.
            bindTexture(godray, godRayMaskUniform(), 0, blurTarget.textureId, nearestSampler);
            // The brightness uniform is set only if the program keeps it active.
            int brightness = godray.location(godRayBrightnessUniform());
            if (brightness >= 0) {
                GL20.glUniform1f(brightness, GodRayConfig.getBrightness());
            }
            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
            // Transparent trails are drawn after the god-ray draw, into the same accumulator.
            TrailRenderer.renderTransparent(sourceDepthView,
                    nearestSampler,
                    viewProj,
                    invView,
                    fov,
                    view,
                    accumTarget.width,
                    accumTarget.height,
                    lightVisibility);
        }
        // Blending is turned off so the composite chain starts from overwrite mode.
        GL11.glDisable(GL11.GL_BLEND);
        // Marker 1 ends the passes stage.
        markTimer(1);
    }

    /** Switches to the deferred target, clearing it once per frame so passes can accumulate. */
    private static void bindAccum() {
        // Created on first use at the working size with linear filtering.
        if (accumTarget == null) {
            accumTarget = createTarget(bufferWidth, bufferHeight, GL30.GL_RGBA16F, GL11.GL_LINEAR);
        }
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, accumTarget.framebufferId);
        GL11.glViewport(0, 0, accumTarget.width, accumTarget.height);
        // Only the first call in a frame clears, so the deferred passes and god rays all
        // accumulate.
        if (!accumCleared) {
            GL30.glClearBufferfv(GL11.GL_COLOR, 0, clearColorBuffer);
            accumCleared = true;
        }
    }

    private static void runPass(PostPass pass, RenderTarget target,
            int colorView, int depthView,
            Matrix4f invView, Matrix4f invProj, Matrix4f viewProj,
            class_243 view, float worldTime, float ownsScene) {
        // A pass whose program fails to load is skipped silently.
        ShaderProgram program = loadProgram(pass.program());
        if (program == null) {
            return;
        }
        GL20.glUseProgram(program.id);
        // The writer targets this program and hands out units from 3 upward to the pass's own
        // textures.
        uniformWriter.program = program;
        // Units 0-2 are reserved for the scene inputs.
        uniformWriter.nextUnit = 3;

        // Scene colour is sampled linearly on unit 0 and depth with nearest filtering on unit 1.
        bindTextureUnit(0, colorView, linearSampler);
        bindTextureUnit(1, depthView, nearestSampler);
        setSamplerUniform(program, colorSamplerUniform(), 0);
        setSamplerUniform(program, depthSamplerUniform(), 1);
        // Zero means no mask; unit 2 is then left as it was.
        int mask = PassRenderer.getMaskTexture();
        if (mask != 0) {
            bindTextureUnit(2, mask, nearestSampler);
            setSamplerUniform(program, maskSamplerUniform(), 2);
        }
        // Camera-relative offset of the tracked origin plus its position within a 512-block frame.
        int trackedFrameX = PassRenderer.getSunX();
        int trackedFrameY = PassRenderer.getSunY();
        uniformWriter.f4(frameOffsetUniform(),
                (float) (trackedFrameX - view.field_1352),
                (float) (trackedFrameY - view.field_1350),
                Math.floorMod(trackedFrameX, 512),
                Math.floorMod(trackedFrameY, 512));
        // The mask flag is 1 only when PassRenderer reports a mask and its texture is nonzero; the
        // second value is the camera height.
        uniformWriter.f2(maskStateUniform(),
                PassRenderer.hasMask() && mask != 0 ? 1.0F : 0.0F,
                (float) view.field_1351);

        setMatrix(program, inverseViewUniform(), invView);
        setMatrix(program, inverseProjectionUniform(), invProj);
        setMatrix(program, viewProjectionUniform(), viewProj);
        uniformWriter.f2(viewSizeUniform(), target.width, target.height);
        uniformWriter.f1(worldTimeUniform(), worldTime);
        uniformWriter.f1(passVisibilityUniform(), lightVisibility);
        // x is HORIZON_HEIGHT minus camera y, y is the ownsScene flag, and z and w are 0.
        uniformWriter.f4(configUniform(),
                (float) (HORIZON_HEIGHT - view.field_1351),
                ownsScene,
                0,
                0);
        // Wave input is always 0 from this renderer.
        uniformWriter.f1(waveUniform(), 0.0F);
        // Pass-specific setup runs last, so it can overwrite any uniform set above.
        pass.setup().accept(uniformWriter);
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
    }

    private static void compositeAll(boolean hasAccum) {
        // All eight programs are loaded, mostly from cache, before any draw.
        ShaderProgram additive = loadProgram(additiveProgramName());
        ShaderProgram resolve = loadProgram(resolveProgramName());
        ShaderProgram pyramid = loadProgram(pyramidProgramName());
        ShaderProgram gather = loadProgram(gatherProgramName());
        ShaderProgram rayBlur = loadProgram(rayBlurProgramName());
        ShaderProgram tint = loadProgram(tintProgramName());
        ShaderProgram gaussian = loadProgram(gaussianProgramName());
        ShaderProgram godComposite = loadProgram(compositeProgramName());
        // Any missing program throws; buildShafts catches it as a RuntimeException and returns no
        // pass for the frame.
        if (additive == null || resolve == null || pyramid == null || gather == null || rayBlur == null || tint == null ||
                gaussian == null || godComposite == null) {
            throw new IllegalStateException(missingProgramsMessage());
        }

        // Weight 1 copies fullTarget into mipTargets[1]; the sizes differ by a row when the
        // working height is odd (569 vs 568 for 1137).
        drawScaled(additive, mipTargets[1], 1.0F, sceneSourceUniform(), fullTarget.textureId);
        // The accumulator is added on top with additive blending, so mip level 1 holds regular
        // plus deferred light.
        if (hasAccum) {
            GL11.glEnable(GL11.GL_BLEND);
            GL20.glBlendEquationSeparate(GL14.GL_FUNC_ADD, GL14.GL_FUNC_ADD);
            GL14.glBlendFuncSeparate(GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ONE);
            drawScaled(additive, mipTargets[1], 1.0F, accumSourceUniform(), accumTarget.textureId);
            GL11.glDisable(GL11.GL_BLEND);
        }
        // Resolved into halfTarget with weight 0.
        drawScaled(resolve, halfTarget, 0.0F, resolveSourceUniform(), mipTargets[1].textureId);
        drawScaled(additive, mipTargets[2], 0.0F, halfSourceUniform(), halfTarget.textureId);
        // Each level is half the previous; with a 2022x1137 working size, level 7 is 15x8.
        for (int level = 3; level <= 7; level++) {
            drawScaled(additive, mipTargets[level], 0.0F, mipSourceUniform(), mipTargets[level - 1].textureId);
        }
        // Builds the pyramid from coarse to fine: each level combines its own downsample (or
        // halfTarget at level 1) with the level above (or mip 7 at level 6).
        for (int level = 6; level >= 1; level--) {
            bindTarget(pyramid, mipTargetsDown[level]);
            int small = level == 1 ? halfTarget.textureId : mipTargets[level].textureId;
            int large = level == 6 ? mipTargets[7].textureId : mipTargetsDown[level + 1].textureId;
            bindTexture(pyramid, pyramidSmallUniform(), 0, small, linearSampler);
            bindTexture(pyramid, pyramidLargeUniform(), 1, large, linearSampler);
            // The tint is scaled by the level weight; at level 1 with visibility 0 the tint (1.16,
            // 0.97, 0.74) × 0.30 becomes (0.348, 0.291, 0.222).
            float[] bias = currentTint(level);
            setVec4(pyramid,
                    levelTintUniform(),
                    bias[0] * BLUR_WEIGHTS[level],
                    bias[1] * BLUR_WEIGHTS[level],
                    bias[2] * BLUR_WEIGHTS[level],
                    0F);
            // Only the coarsest step also carries level 7's tint, weighted 0.04; other levels
            // receive white in the neutral uniform.
            if (level == 6) {
                float[] finalBias = currentTint(7);
                setVec4(pyramid,
                        lastLevelTintUniform(),
                        finalBias[0] * BLUR_WEIGHTS[7],
                        finalBias[1] * BLUR_WEIGHTS[7],
                        finalBias[2] * BLUR_WEIGHTS[7],
                        0F);
            } else {
                setVec4(pyramid, lastLevelNeutralUniform(), 1F, 1F, 1F, 0F);
            }
            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
        }

        // quarterTarget is filled from mip level 1, and eighthTarget from quarterTarget.
        drawScaled(additive, quarterTarget, 0.0F, quarterSourceUniform(), mipTargets[1].textureId);
        drawScaled(additive, eighthTarget, 0.0F, eighthSourceUniform(), quarterTarget.textureId);
        // Marker 2 ends the downsample and pyramid stage.
        markTimer(2);

        // Gather combines the level-1 glow with the eighth-size image into lowTargetA.
        bindTarget(gather, lowTargetA);
        bindTexture(gather, gatherGlowUniform(), 0, mipTargets[1].textureId, linearSampler);
        bindTexture(gather, gatherEighthUniform(), 1, eighthTarget.textureId, linearSampler);
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);

        // Ray-blur scales are given per 360 rows of lowTargetA, so the effect keeps its
        // proportions at any resolution.
        float scaleFactor = lowTargetA.height / FULL_TURN_DEGREES;
        int rayInput = lowTargetA.textureId;
        // Layer 0 writes B, 1 writes C, 2 writes B and 3 writes D, each reading the previous
        // output; the x scale grows sevenfold (1, 7, 49, 343), and only the last layer has a
        // nonzero exposure, 0.03.
        for (int layer = 0; layer < LAYER_PARAMS.length; layer++) {
            RenderTarget output = layer == LAYER_PARAMS.length - 1 ? lowTargetD : layer % 2 == 0 ? lowTargetB : lowTargetC;
            drawBlurPass(rayBlur,
                    output,
                    rayInput,
                    LAYER_PARAMS[layer][0],
                    LAYER_PARAMS[layer][1] * scaleFactor,
                    LAYER_PARAMS[layer][2] * scaleFactor,
                    LAYER_PARAMS[layer][3]);
            // The next layer reads this layer's output.
            rayInput = output.textureId;
        }

        // Accumulate the bloom layers into lowTargetE.
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, lowTargetE.framebufferId);
        // Cleared once, before the loop, so all three bloom layers sum in it.
        GL30.glClearBufferfv(GL11.GL_COLOR, 0, clearColorBuffer);
        // Each entry runs A → B (x scale 1), B → C (x scale 7), then C adds into E (x scale 49)
        // with exposure 0.11, using the entry's offset and y scale.
        for (float[] bloom : SAMPLE_OFFSETS) {
            drawBlurPass(rayBlur, lowTargetB, lowTargetA.textureId, bloom[0], scaleFactor, bloom[1] * scaleFactor, 0);
            drawBlurPass(rayBlur, lowTargetC, lowTargetB.textureId, bloom[0], 7.0F * scaleFactor, bloom[1] * scaleFactor, 0);
            // Blending is on only for the E draw, so B and C are overwritten rather than added to.
            GL11.glEnable(GL11.GL_BLEND);
            GL20.glBlendEquationSeparate(GL14.GL_FUNC_ADD, GL14.GL_FUNC_ADD);
            GL14.glBlendFuncSeparate(GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ONE);
            drawBlurPass(rayBlur,
                    lowTargetE,
                    lowTargetC.textureId,
                    bloom[0],
                    49.0F * scaleFactor,
                    bloom[1] * scaleFactor,
                    0.11F);
            GL11.glDisable(GL11.GL_BLEND);
        }
        // Marker 3 ends the gather, ray-blur and bloom stage.
        markTimer(3);

        bindTarget(tint, tinyTargetA);
        bindTexture(tint, tintSourceUniform(), 0, eighthTarget.textureId, linearSampler);
        // The tint count is fixed at 5.
        GL20.glUniform1i(tint.location(tintCountUniform()), 5);
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);

        bindTarget(gaussian, tinyTargetB);
        bindTexture(gaussian, gaussianSourceUniform(), 0, tinyTargetA.textureId, nearestSampler);
        bindTexture(gaussian, gaussianEighthUniform(), 1, eighthTarget.textureId, linearSampler);
        // Sends (32, 18), the size of tinyTargetA that it reads.
        GL20.glUniform2i(gaussian.location(gaussianSizeUniform()), SAMPLE_COUNT, GRID_SIZE);
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);

        bindTarget(godComposite, halfTargetB);
        bindTexture(godComposite, compositeSourceUniform(), 0, tinyTargetB.textureId, nearestSampler);
        // Both arrays are uploaded whole: 24 floats, that is 6 vec4 values each.
        GL20.glUniform4fv(godComposite.location(glowParamsUniform()), GLOW_PARAMS);
        GL20.glUniform4fv(godComposite.location(tintParamsUniform()), TINT_PARAMS);
        // 24 / 4 = 6 entries.
        GL20.glUniform1i(godComposite.location(paramCountUniform()), GLOW_PARAMS.length / 4);
        // Screen position and intensity come from AttackProximity; w is 0.
        setVec4(godComposite,
                screenUniform(),
                AttackProximity.getScreenX(),
                AttackProximity.getScreenY(),
                AttackProximity.getIntensity(),
                0F);
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
        // Marker 4 is the last timestamp of the frame.
        markTimer(4);
    }

    /**
     * Uses this frame's lightVisibility.
     */
    private static float[] currentTint(int depth) {
        return computeTint(depth, lightVisibility);
    }

    /**
     * Depth 1 is warmest, 2 a paler warm, 3 near white, and every other depth, including 0 and
     * negatives, cool.
     */
    static float[] computeTint(int depth, float visibility) {
        float red;
        float green;
        float blue;
        switch (depth) {
            case 1 -> {
                red = 1.16F;
                green = 0.97F;
                blue = 0.74F;
            }
            case 2 -> {
                red = 1.10F;
                green = 0.99F;
                blue = 0.82F;
            }
            case 3 -> {
                red = 1.00F;
                green = 1.00F;
                blue = 0.98F;
            }
            default -> {
                red = 0.90F;
                green = 0.99F;
                blue = 1.12F;
            }
        }

        // Visibility pulls each channel toward 1 by up to 70%; at depth 1 with visibility 1, red
        // becomes 1.16 - 0.16 × 0.7 = 1.048 and blue 0.74 + 0.26 × 0.7 = 0.922.
        float neutral = visibility * 0.7F;
        return new float[]{red + (1F - red) * neutral, green + (1F - green) * neutral, blue + (1F - blue) * neutral};
    }

    /**
     * One ray-blur draw with params (offset, scale x, scale y, exposure) and a fixed 6 samples.
     */
    private static void drawBlurPass(ShaderProgram program, RenderTarget target, int source,
            float offset, float scaleX, float scaleY, float exposure) {
        bindTarget(program, target);
        bindTexture(program, blurSourceUniform(), 0, source, linearSampler);
        setVec4(program, blurParamsUniform(), offset, scaleX, scaleY, exposure);
        GL20.glUniform1i(program.location(blurSamplesUniform()), 6);
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
    }

    /**
     * Downsample or copy draw; the weight uniform is set only where the program keeps it active.
     */
    private static void drawScaled(ShaderProgram program, RenderTarget target,
            float weight, String sampler, int source) {
        bindTarget(program, target);
        bindTexture(program, sampler, 0, source, linearSampler);
        int weightLocation = program.location(weightUniform());
        if (weightLocation >= 0) {
            GL20.glUniform1f(weightLocation, weight);
        }
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
    }

    /**
     * Uses the frame's lightVisibility as the visibility uniform.
     */
    private static void bindTarget(ShaderProgram program, RenderTarget target) {
        bindTargetWith(program, target, lightVisibility);
    }

    /**
     * Binds the draw framebuffer, viewport and program, then sets the optional size and visibility
     * uniforms; glUseProgram must come first because glUniform writes to the current program.
     */
    static void bindTargetWith(ShaderProgram program, RenderTarget target, float visibility) {
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, target.framebufferId);
        GL11.glViewport(0, 0, target.width, target.height);
        GL20.glUseProgram(program.id);
        int sizeLocation = program.location(targetSizeUniform());
        if (sizeLocation >= 0) {
            GL20.glUniform2f(sizeLocation, target.width, target.height);
        }
        int intensityLocation = program.location(targetVisibilityUniform());
        if (intensityLocation >= 0) {
            GL20.glUniform1f(intensityLocation, visibility);
        }
    }

    /**
     * The program must already be current, which bindTarget ensures before each call here.
     */
    static void bindTexture(ShaderProgram program, String uniform, int unit,
            int texture, int sampler) {
        bindTextureUnit(unit, texture, sampler);
        setSamplerUniform(program, uniform, unit);
    }

    /**
     * Leaves unit 0 active afterward, so later binds made without glActiveTexture hit unit 0.
     */
    private static void bindTextureUnit(int unit, int texture, int sampler) {
        GL13.glActiveTexture(GL13.GL_TEXTURE0 + unit);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        GL33.glBindSampler(unit, sampler);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
    }

    /**
     * Points a sampler uniform at a unit; inactive uniforms are skipped.
     */
    static void setSamplerUniform(ShaderProgram program, String uniform, int unit) {
        int location = program.location(uniform);
        if (location >= 0) {
            GL20.glUniform1i(location, unit);
        }
    }

    /**
     * Sets a vec4 uniform only if the program keeps it active.
     */
    static void setVec4(ShaderProgram program, String uniform, float x, float y, float z, float w) {
        int location = program.location(uniform);
        if (location >= 0) {
            GL20.glUniform4f(location, x, y, z, w);
        }
    }

    /**
     * clear resets the position so JOML writes the 16 floats from index 0 in column-major order,
     * which is why no transpose is requested.
     */
    private static void setMatrix(ShaderProgram program, String uniform, Matrix4f matrix) {
        int location = program.location(uniform);
        if (location >= 0) {
            matrixBuffer.clear();
            matrix.get(matrixBuffer);
            GL20.glUniformMatrix4fv(location, false, matrixBuffer);
        }
    }

    /** Lazily creates or resizes every render target (and its sampler and VAO) when the window changes. */
    private static void resize(int width, int height) {
        // The vertex array and samplers do not depend on size and are created once.
        if (vertexArray == 0) {
            vertexArray = GL30.glGenVertexArrays();
        }
        // Both samplers are created together, so checking one is enough.
        if (linearSampler == 0) {
            linearSampler = createSampler(GL11.GL_LINEAR);
            nearestSampler = createSampler(GL11.GL_NEAREST);
        }
        // Same size with targets present means nothing to rebuild.
        if (width == bufferWidth && height == bufferHeight && fullTarget != null) {
            return;
        }
        // Old targets are deleted before new ones are allocated.
        releaseTargets();
        bufferWidth = width;
        bufferHeight = height;
        // Rounded, not shifted, so it can be one pixel larger than mipTargets[1].
        fullTarget = createTarget(Math.max(2, Math.round(width * HALF_SCALE)),
                Math.max(2, Math.round(height * HALF_SCALE)),
                GL30.GL_RGBA16F,
                GL11.GL_LINEAR);
        // Shifts truncate; createTarget then raises any zero size to 1, so a 2x2 working size
        // still gets 1x1 at deep levels.
        for (int mip = 1; mip <= 7; mip++) {
            mipTargets[mip] = createTarget(width >> mip, height >> mip, GL30.GL_RGBA16F, GL11.GL_LINEAR);
        }
        // Same size as mipTargets[1].
        halfTarget = createTarget(width >> 1, height >> 1, GL30.GL_RGBA16F, GL11.GL_LINEAR);
        for (int mip = 1; mip <= 6; mip++) {
            mipTargetsDown[mip] = createTarget(width >> mip, height >> mip, GL30.GL_RGBA16F, GL11.GL_LINEAR);
        }
        quarterTarget = createTarget(width >> 2, height >> 2, GL30.GL_RGBA16F, GL11.GL_LINEAR);
        eighthTarget = createTarget(width >> 3, height >> 3, GL30.GL_RGBA16F, GL11.GL_LINEAR);
        // Low targets share one rounded quarter size so the ray and bloom ping-pong targets match.
        int lowWidth = Math.round(width * QUARTER_SCALE);
        int lowHeight = Math.round(height * QUARTER_SCALE);
        lowTargetA = createTarget(lowWidth, lowHeight, GL30.GL_RGBA16F, GL11.GL_LINEAR);
        lowTargetB = createTarget(lowWidth, lowHeight, GL30.GL_RGBA16F, GL11.GL_LINEAR);
        lowTargetC = createTarget(lowWidth, lowHeight, GL30.GL_RGBA16F, GL11.GL_LINEAR);
        lowTargetD = createTarget(lowWidth, lowHeight, GL30.GL_RGBA16F, GL11.GL_LINEAR);
        lowTargetE = createTarget(lowWidth, lowHeight, GL30.GL_RGBA16F, GL11.GL_LINEAR);
        halfTargetB = createTarget(width >> 1, height >> 1, GL30.GL_RGBA16F, GL11.GL_LINEAR);
        // Full-float nearest targets for the tint and gaussian stages, fixed in size whatever the
        // window.
        tinyTargetA = createTarget(SAMPLE_COUNT, GRID_SIZE, GL30.GL_RGBA32F, GL11.GL_NEAREST);
        tinyTargetB = createTarget(2, 1, GL30.GL_RGBA32F, GL11.GL_NEAREST);
    }

    private static void releaseTargets() {
        // accumTarget and blurTarget are included so they are recreated at the new size on their
        // next use.
        RenderTarget[] all = {fullTarget,
                halfTarget,
                quarterTarget,
                eighthTarget,
                lowTargetA,
                lowTargetB,
                lowTargetC,
                lowTargetD,
                lowTargetE,
                halfTargetB,
                tinyTargetA,
                tinyTargetB,
                accumTarget,
                blurTarget};
        for (RenderTarget target : all) {
            releaseTarget(target);
        }
        // Array slots are nulled so index 0 and any missing level are skipped safely next time.
        for (int i = 0; i < mipTargets.length; i++) {
            releaseTarget(mipTargets[i]);
            mipTargets[i] = null;
        }
        for (int i = 0; i < mipTargetsDown.length; i++) {
            releaseTarget(mipTargetsDown[i]);
            mipTargetsDown[i] = null;
        }
        // The lazily created targets must be null so bindAccum and renderPasses recreate them; the
        // other fields are reassigned by resize right after.
        fullTarget = null;
        accumTarget = null;
        blurTarget = null;
    }

    /**
     * Null is allowed, covering unused array slots and lazy targets not yet created.
     */
    static void releaseTarget(RenderTarget target) {
        if (target != null) {
            GL11.glDeleteTextures(target.textureId);
            GL30.glDeleteFramebuffers(target.framebufferId);
        }
    }

    /** Creates a texture-backed framebuffer, cleared to transparent black. */
    static RenderTarget createTarget(int width, int height, int internalFormat, int filter) {
        // Both dimensions are raised to at least 1, and those clamped values are what viewports
        // and size uniforms later use.
        RenderTarget target = new RenderTarget();
        target.width = Math.max(1, width);
        target.height = Math.max(1, height);
        target.textureId = GL11.glGenTextures();
        configureTexture(target.textureId, target.width, target.height, internalFormat, filter);
        target.framebufferId = GL30.glGenFramebuffers();
        // Left bound to both read and draw targets; every draw rebinds its own target first.
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, target.framebufferId);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER,
                GL30.GL_COLOR_ATTACHMENT0,
                GL11.GL_TEXTURE_2D,
                target.textureId,
                0);
        GL11.glDrawBuffer(GL30.GL_COLOR_ATTACHMENT0);
        // An incomplete framebuffer throws with the GL status code appended to the message.
        int status = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
        if (status != GL30.GL_FRAMEBUFFER_COMPLETE) {
            throw new IllegalStateException(incompleteFramebufferMessage() + status);
        }
        // Storage allocated without data has undefined contents, so each new target is cleared.
        GL30.glClearBufferfv(GL11.GL_COLOR, 0, clearColorBuffer);
        return target;
    }

    /** Allocates edge-clamped RGBA float storage with the given filter. */
    private static void configureTexture(int texture, int width, int height,
            int internalFormat, int filter) {
        // Leaves the texture bound on the currently active unit.
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, filter);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, filter);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D,
                GL11.GL_TEXTURE_WRAP_S,
                GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D,
                GL11.GL_TEXTURE_WRAP_T,
                GL12.GL_CLAMP_TO_EDGE);
        // The 0L pointer passes no data; with no pixel-unpack buffer bound this only allocates
        // storage.
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D,
                0,
                internalFormat,
                width,
                height,
                0,
                GL11.GL_RGBA,
                GL11.GL_FLOAT,
                0L);
    }

    static int createSampler(int filter) {
        // Edge-clamped sampler with the given filter.
        int sampler = GL33.glGenSamplers();
        GL33.glSamplerParameteri(sampler, GL11.GL_TEXTURE_MIN_FILTER, filter);
        GL33.glSamplerParameteri(sampler, GL11.GL_TEXTURE_MAG_FILTER, filter);
        GL33.glSamplerParameteri(sampler, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL33.glSamplerParameteri(sampler, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        // Comparison off, so depth textures sampled through it return depth values rather than
        // test results.
        GL33.glSamplerParameteri(sampler, GL14.GL_TEXTURE_COMPARE_MODE, GL11.GL_NONE);
        return sampler;
    }

    private static void markTimer(int marker) {
        // Does nothing unless timing was enabled at startup.
        if (!DEBUG_TIMING) {
            return;
        }
        // Both query sets are generated together on the first call.
        if (queryIds[0][0] == 0) {
            for (int[] ids : queryIds) {
                GL15.glGenQueries(ids);
            }
        }
        // Records a GPU timestamp into this frame's set at the marker's slot.
        GL33.glQueryCounter(queryIds[queryIndex][marker], GL33.GL_TIMESTAMP);
    }

    private static void collectTimings() {
        // Reads the set written last frame, not the one about to be written.
        int previous = queryIndex ^ 1;
        if (!queryPending[previous]) {
            return;
        }
        int[] ids = queryIds[previous];
        // Availability of the last marker's query is taken to mean the whole set is ready;
        // otherwise it is tried again next frame.
        if (GL15.glGetQueryObjecti(ids[ids.length - 1], GL15.GL_QUERY_RESULT_AVAILABLE) == 0) {
            return;
        }
        // Cleared before reading so the same results are never recorded twice.
        queryPending[previous] = false;
        long[] times = new long[ids.length];
        for (int i = 0; i < ids.length; i++) {
            times[i] = GL33.glGetQueryObjecti64(ids[i], GL15.GL_QUERY_RESULT);
        }
        for (int i = 0; i < TIMER_LABELS.length; i++) {
            // Stage i spans markers i to i + 1, converted from nanoseconds; 2,500,000 ns is
            // recorded as 2.5 ms.
            recordTiming(TIMER_LABELS[i], (times[i + 1] - times[i]) / 1_000_000.0);
        }
        // The total runs from marker 0 to marker 4.
        recordTiming(totalTimingLabel(), (times[ids.length - 1] - times[0]) / 1_000_000.0);
    }

    private static void recordTiming(String label, double milliseconds) {
        // Slots are {sum, count, max}, created on a label's first use.
        double[] averages = timings.computeIfAbsent(label, key -> new double[3]);
        averages[0] += milliseconds;
        averages[1]++;
        averages[2] = Math.max(averages[2], milliseconds);
    }

    private static void logTimings() {
        long now = System.nanoTime();
        // Logs at most once per interval; samples keep collecting in between.
        if (now - lastLogTime < logIntervalNanos()) {
            return;
        }
        lastLogTime = now;
        StringBuilder message = new StringBuilder(String.format(Locale.ROOT,
                timingHeaderFormat(),
                bufferWidth,
                bufferHeight,
                passCount));
        // Average is sum divided by count, with the count floored at 1 to avoid dividing by zero.
        timings.forEach((label, averages) -> message.append(String.format(Locale.ROOT,
                timingEntryFormat(),
                label,
                averages[0] / Math.max(averages[1],
                        1.0),
                averages[2])));
        MrityuDemo.LOGGER.info(message.toString(), new Object[0]);
        // Cleared so each log line covers only the interval since the last one.
        timings.clear();
    }

    /** Decodes one obfuscated constant for the bootstrap lookup below. */
    private static Object decodeConstant(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
        // The seed is (class-name hash × 31 + name hash) XOR a fixed constant, since + binds
        // tighter than ^; each char is then XORed with bits 16–31 of a linear congruential step (×
        // 1103515245 + 12345), and the result is read as a long from four chars, an int from two,
        // or otherwise as an interned String.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x3845cc8a;
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            seed = seed * 1103515245 + 12345;
            chars[i] ^= seed >>> 16;
        }
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }

    /**
     * Cell 0: a member of KNOWN_PROGRAMS, read during class initialisation, so a LinkageError here
     * fails class setup.
     */
    private static String knownProgram0() {
        // A filled cell is returned at once; each accessor uses its own index, and sharing an
        // index would return another accessor's value.
        LinkageCache linked = LinkageCache.cells.get(0);
        if (linked == null) {
            try {
                // The value is computed through decodeConstant and stored by keep; if several
                // threads race, the first stored cell wins.
                linked = LinkageCache.keep(0,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                // A failure is stored as well, so every later call rethrows the same error instead
                // of retrying.
                linked = LinkageCache.keep(0, null, error);
            }
        }
        // get returns the value or rethrows the stored error.
        return (String) linked.get();
    }

    /**
     * Cell 1 holds the handle to decodeConstant that every accessor of this class passes to
     * LinkageCache.constant.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCache linked = LinkageCache.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(1, MethodHandles.lookup().findStatic(LightShaftRenderer.class, "decodeConstant", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError by failure
                // and stored like any other error.
                linked = LinkageCache.keep(1, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, Class, String) returning Object, matching decodeConstant; constant checks
     * that the first parameter is Lookup.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cell 2, another KNOWN_PROGRAMS member; Set.of throws on duplicates, so these names must all
     * differ or class initialisation fails.
     */
    private static String knownProgram1() {
        LinkageCache linked = LinkageCache.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(2,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 3, a KNOWN_PROGRAMS member.
     */
    private static String knownProgram2() {
        LinkageCache linked = LinkageCache.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(3,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 4, a KNOWN_PROGRAMS member.
     */
    private static String knownProgram3() {
        LinkageCache linked = LinkageCache.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(4,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 5, a KNOWN_PROGRAMS member.
     */
    private static String knownProgram4() {
        LinkageCache linked = LinkageCache.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(5,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 6, a KNOWN_PROGRAMS member.
     */
    private static String knownProgram5() {
        LinkageCache linked = LinkageCache.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(6,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 7, a KNOWN_PROGRAMS member.
     */
    private static String knownProgram6() {
        LinkageCache linked = LinkageCache.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(7,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 8, a KNOWN_PROGRAMS member.
     */
    private static String knownProgram7() {
        LinkageCache linked = LinkageCache.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(8,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(8, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 9, a KNOWN_PROGRAMS member.
     */
    private static String knownProgram8() {
        LinkageCache linked = LinkageCache.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(9,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(9, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 10, a KNOWN_PROGRAMS member.
     */
    private static String knownProgram9() {
        LinkageCache linked = LinkageCache.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(10,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(10, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 11, the last KNOWN_PROGRAMS member.
     */
    private static String knownProgram10() {
        LinkageCache linked = LinkageCache.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(11,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(11, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 12: name of the environment variable whose presence turns on DEBUG_TIMING.
     */
    private static String debugTimingVariable() {
        LinkageCache linked = LinkageCache.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(12,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(12, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 13: label for markers 0 to 1, the passes stage.
     */
    private static String timerLabel0() {
        LinkageCache linked = LinkageCache.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(13,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(13, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 14: label for markers 1 to 2, the downsample and pyramid stage.
     */
    private static String timerLabel1() {
        LinkageCache linked = LinkageCache.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(14,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(14, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 15: label for markers 2 to 3, the gather, ray-blur and bloom stage.
     */
    private static String timerLabel2() {
        LinkageCache linked = LinkageCache.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(15,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(15, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 16: label for markers 3 to 4, the tint, gaussian and composite stage.
     */
    private static String timerLabel3() {
        LinkageCache linked = LinkageCache.cells.get(16);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(16,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(16, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 17: the single extra name that isEnabled accepts without reading a file.
     */
    private static String alwaysEnabledProgram() {
        LinkageCache linked = LinkageCache.cells.get(17);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(17,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(17, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 18: first name prefix for which readEnabledFlag reads the shader file.
     */
    private static String flaggedPrefix0() {
        LinkageCache linked = LinkageCache.cells.get(18);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(18,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(18, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 19: second such prefix.
     */
    private static String flaggedPrefix1() {
        LinkageCache linked = LinkageCache.cells.get(19);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(19,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(19, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 20: third such prefix.
     */
    private static String flaggedPrefix2() {
        LinkageCache linked = LinkageCache.cells.get(20);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(20,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(20, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 21: namespace of the location that readEnabledFlag opens.
     */
    private static String shaderNamespace() {
        LinkageCache linked = LinkageCache.cells.get(21);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(21,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(21, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 22: appended after the program name in that location's path.
     */
    private static String shaderPathSuffix() {
        LinkageCache linked = LinkageCache.cells.get(22);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(22,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(22, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 23: placed before the program name in that location's path.
     */
    private static String shaderPathPrefix() {
        LinkageCache linked = LinkageCache.cells.get(23);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(23,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(23, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 24: regular expression used to split the shader source into lines.
     */
    private static String lineSeparator() {
        LinkageCache linked = LinkageCache.cells.get(24);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(24,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(24, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 25: lines starting with this after trimming are skipped when looking for the flag line.
     */
    private static String skippedLinePrefix() {
        LinkageCache linked = LinkageCache.cells.get(25);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(25,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(25, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 26: the first significant line must equal this for the shader to count as enabled.
     */
    private static String enabledFlagLine() {
        LinkageCache linked = LinkageCache.cells.get(26);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(26,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(26, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 27: program name that probeShader answers from TrailRenderer instead of compiling.
     */
    private static String trailProgramName() {
        LinkageCache linked = LinkageCache.cells.get(27);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(27,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(27, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 28: root path placed before each program name in loadProgram.
     */
    private static String shaderRoot() {
        LinkageCache linked = LinkageCache.cells.get(28);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(28,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(28, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 29: log format for a successful compile, given the name and the elapsed time.
     */
    private static String compiledMessage() {
        LinkageCache linked = LinkageCache.cells.get(29);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(29,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(29, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 30: long divisor for the elapsed nanoseconds in the compile log; constant passes it
     * through long.class, so a non-long result raises BootstrapMethodError.
     */
    private static long nanosPerUnit() {
        LinkageCache linked = LinkageCache.cells.get(30);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(30,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(30, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 31: log format for a failed compile, given the name and the exception message.
     */
    private static String compileFailedMessage() {
        LinkageCache linked = LinkageCache.cells.get(31);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(31,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(31, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 32: log message for a runtime failure in buildShafts.
     */
    private static String renderFailedMessage() {
        LinkageCache linked = LinkageCache.cells.get(32);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(32,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(32, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 33: prefix that marks a regular pass as blocking.
     */
    private static String blockingPrefix() {
        LinkageCache linked = LinkageCache.cells.get(33);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(33,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(33, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 34: prefix that marks a deferred pass as blocking.
     */
    private static String deferredBlockingPrefix() {
        LinkageCache linked = LinkageCache.cells.get(34);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(34,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(34, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 35: program name of the pass returned by buildShafts.
     */
    private static String shaftProgramName() {
        LinkageCache linked = LinkageCache.cells.get(35);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(35,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(35, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 36: final-pass uniform for the fullTarget texture.
     */
    private static String fullTextureUniform() {
        LinkageCache linked = LinkageCache.cells.get(36);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(36,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(36, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 37: final-pass uniform for pyramid level 1.
     */
    private static String glow1Uniform() {
        LinkageCache linked = LinkageCache.cells.get(37);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(37,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(37, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 38: final-pass uniform for mip level 1.
     */
    private static String glow1BaseUniform() {
        LinkageCache linked = LinkageCache.cells.get(38);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(38,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(38, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 39: final-pass uniform for eighthTarget.
     */
    private static String glow8Uniform() {
        LinkageCache linked = LinkageCache.cells.get(39);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(39,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(39, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 40: final-pass uniform for lowTargetD, the last ray layer.
     */
    private static String trail4Uniform() {
        LinkageCache linked = LinkageCache.cells.get(40);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(40,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(40, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 41: final-pass uniform for lowTargetE, the bloom sum.
     */
    private static String trail1Uniform() {
        LinkageCache linked = LinkageCache.cells.get(41);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(41,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(41, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 42: final-pass uniform for halfTargetB, the god composite output.
     */
    private static String trail2SourceUniform() {
        LinkageCache linked = LinkageCache.cells.get(42);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(42,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(42, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 43: final-pass uniform for tinyTargetB.
     */
    private static String trailFinalSourceUniform() {
        LinkageCache linked = LinkageCache.cells.get(43);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(43,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(43, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String lightTextureUniform() {
        LinkageCache linked = LinkageCache.cells.get(44);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(44,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(44, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 45: final-pass uniform for the frozen light visibility.
     */
    private static String visibilityUniform() {
        LinkageCache linked = LinkageCache.cells.get(45);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(45,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(45, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 46: final-pass uniform given the fixed 7.
     */
    private static String kernelUniform() {
        LinkageCache linked = LinkageCache.cells.get(46);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(46,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(46, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 47: final-pass uniform for AttackProximity strength.
     */
    private static String strengthUniform() {
        LinkageCache linked = LinkageCache.cells.get(47);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(47,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(47, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 48: final-pass uniform for the 1/0 stable flag.
     */
    private static String stableUniform() {
        LinkageCache linked = LinkageCache.cells.get(48);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(48,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(48, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 49: final-pass uniform for the 1/0 accumulator flag.
     */
    private static String accumUniform() {
        LinkageCache linked = LinkageCache.cells.get(49);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(49,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(49, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 50: final-pass vec4 for the sun's screen centre and radii.
     */
    private static String sunRectUniform() {
        LinkageCache linked = LinkageCache.cells.get(50);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(50,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(50, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 51: god-ray program name loaded in renderPasses.
     */
    private static String godRayProgramName() {
        LinkageCache linked = LinkageCache.cells.get(51);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(51,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(51, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String godRayMaskUniform() {
        LinkageCache linked = LinkageCache.cells.get(52);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(52,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(52, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String godRayBrightnessUniform() {
        LinkageCache linked = LinkageCache.cells.get(53);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(53,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(53, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 54: pass sampler uniform for scene colour on unit 0.
     */
    private static String colorSamplerUniform() {
        LinkageCache linked = LinkageCache.cells.get(54);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(54,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(54, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 55: pass sampler uniform for scene depth on unit 1.
     */
    private static String depthSamplerUniform() {
        LinkageCache linked = LinkageCache.cells.get(55);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(55,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(55, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 56: pass sampler uniform for the mask on unit 2.
     */
    private static String maskSamplerUniform() {
        LinkageCache linked = LinkageCache.cells.get(56);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(56,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(56, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 57: pass vec4 for the tracked offset and its position modulo 512.
     */
    private static String frameOffsetUniform() {
        LinkageCache linked = LinkageCache.cells.get(57);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(57,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(57, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 58: pass vec2 for the mask flag and camera height.
     */
    private static String maskStateUniform() {
        LinkageCache linked = LinkageCache.cells.get(58);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(58,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(58, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 59: pass uniform for the inverse view matrix.
     */
    private static String inverseViewUniform() {
        LinkageCache linked = LinkageCache.cells.get(59);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(59,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(59, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 60: pass uniform for the inverse projection matrix.
     */
    private static String inverseProjectionUniform() {
        LinkageCache linked = LinkageCache.cells.get(60);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(60,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(60, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 61: pass uniform for the combined view-projection matrix.
     */
    private static String viewProjectionUniform() {
        LinkageCache linked = LinkageCache.cells.get(61);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(61,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(61, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 62: pass uniform for the target size.
     */
    private static String viewSizeUniform() {
        LinkageCache linked = LinkageCache.cells.get(62);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(62,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(62, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 63: pass uniform for world time.
     */
    private static String worldTimeUniform() {
        LinkageCache linked = LinkageCache.cells.get(63);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(63,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(63, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 64: pass uniform for the frame's light visibility.
     */
    private static String passVisibilityUniform() {
        LinkageCache linked = LinkageCache.cells.get(64);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(64,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(64, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 65: pass vec4 carrying the height offset and ownsScene.
     */
    private static String configUniform() {
        LinkageCache linked = LinkageCache.cells.get(65);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(65,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(65, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 66: pass uniform always set to 0.
     */
    private static String waveUniform() {
        LinkageCache linked = LinkageCache.cells.get(66);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(66,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(66, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 67: program used by every drawScaled downsample.
     */
    private static String additiveProgramName() {
        LinkageCache linked = LinkageCache.cells.get(67);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(67,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(67, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 68: program that resolves mip level 1 into halfTarget.
     */
    private static String resolveProgramName() {
        LinkageCache linked = LinkageCache.cells.get(68);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(68,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(68, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 69: program that combines adjacent pyramid levels.
     */
    private static String pyramidProgramName() {
        LinkageCache linked = LinkageCache.cells.get(69);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(69,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(69, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 70: program that fills lowTargetA.
     */
    private static String gatherProgramName() {
        LinkageCache linked = LinkageCache.cells.get(70);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(70,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(70, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 71: program used by every drawBlurPass.
     */
    private static String rayBlurProgramName() {
        LinkageCache linked = LinkageCache.cells.get(71);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(71,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(71, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 72: program that fills tinyTargetA.
     */
    private static String tintProgramName() {
        LinkageCache linked = LinkageCache.cells.get(72);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(72,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(72, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 73: program that fills tinyTargetB.
     */
    private static String gaussianProgramName() {
        LinkageCache linked = LinkageCache.cells.get(73);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(73,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(73, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 74: program that fills halfTargetB.
     */
    private static String compositeProgramName() {
        LinkageCache linked = LinkageCache.cells.get(74);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(74,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(74, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 75: sampler uniform for the fullTarget downsample.
     */
    private static String sceneSourceUniform() {
        LinkageCache linked = LinkageCache.cells.get(75);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(75,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(75, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 76: sampler uniform for the additive accumulator draw.
     */
    private static String accumSourceUniform() {
        LinkageCache linked = LinkageCache.cells.get(76);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(76,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(76, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 77: sampler uniform for the resolve input.
     */
    private static String resolveSourceUniform() {
        LinkageCache linked = LinkageCache.cells.get(77);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(77,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(77, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 78: sampler uniform for the halfTarget to mip 2 draw.
     */
    private static String halfSourceUniform() {
        LinkageCache linked = LinkageCache.cells.get(78);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(78,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(78, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 79: sampler uniform for the mip 3 to 7 chain.
     */
    private static String mipSourceUniform() {
        LinkageCache linked = LinkageCache.cells.get(79);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(79,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(79, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 80: pyramid sampler for the finer level on unit 0.
     */
    private static String pyramidSmallUniform() {
        LinkageCache linked = LinkageCache.cells.get(80);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(80,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(80, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 81: pyramid sampler for the coarser level on unit 1.
     */
    private static String pyramidLargeUniform() {
        LinkageCache linked = LinkageCache.cells.get(81);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(81,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(81, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 82: pyramid vec4 for the weighted tint of the current level.
     */
    private static String levelTintUniform() {
        LinkageCache linked = LinkageCache.cells.get(82);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(82,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(82, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 83: pyramid vec4 for level 7's weighted tint, set only at level 6.
     */
    private static String lastLevelTintUniform() {
        LinkageCache linked = LinkageCache.cells.get(83);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(83,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(83, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 84: pyramid vec4 set to white at levels 5 down to 1.
     */
    private static String lastLevelNeutralUniform() {
        LinkageCache linked = LinkageCache.cells.get(84);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(84,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(84, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 85: sampler uniform for the quarter downsample.
     */
    private static String quarterSourceUniform() {
        LinkageCache linked = LinkageCache.cells.get(85);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(85,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(85, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 86: sampler uniform for the eighth downsample.
     */
    private static String eighthSourceUniform() {
        LinkageCache linked = LinkageCache.cells.get(86);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(86,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(86, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 87: gather sampler for mip level 1.
     */
    private static String gatherGlowUniform() {
        LinkageCache linked = LinkageCache.cells.get(87);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(87,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(87, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 88: gather sampler for eighthTarget.
     */
    private static String gatherEighthUniform() {
        LinkageCache linked = LinkageCache.cells.get(88);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(88,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(88, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 89: tint sampler for eighthTarget.
     */
    private static String tintSourceUniform() {
        LinkageCache linked = LinkageCache.cells.get(89);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(89,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(89, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 90: tint integer uniform given 5.
     */
    private static String tintCountUniform() {
        LinkageCache linked = LinkageCache.cells.get(90);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(90,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(90, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 91: gaussian sampler for tinyTargetA.
     */
    private static String gaussianSourceUniform() {
        LinkageCache linked = LinkageCache.cells.get(91);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(91,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(91, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 92: gaussian sampler for eighthTarget.
     */
    private static String gaussianEighthUniform() {
        LinkageCache linked = LinkageCache.cells.get(92);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(92,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(92, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 93: gaussian ivec2 given (32, 18).
     */
    private static String gaussianSizeUniform() {
        LinkageCache linked = LinkageCache.cells.get(93);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(93,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(93, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 94: composite sampler for tinyTargetB.
     */
    private static String compositeSourceUniform() {
        LinkageCache linked = LinkageCache.cells.get(94);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(94,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(94, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 95: composite vec4 array for GLOW_PARAMS.
     */
    private static String glowParamsUniform() {
        LinkageCache linked = LinkageCache.cells.get(95);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(95,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(95, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 96: composite vec4 array for TINT_PARAMS.
     */
    private static String tintParamsUniform() {
        LinkageCache linked = LinkageCache.cells.get(96);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(96,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(96, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 97: composite integer for the number of vec4 entries.
     */
    private static String paramCountUniform() {
        LinkageCache linked = LinkageCache.cells.get(97);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(97,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(97, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 98: composite vec4 for AttackProximity screen position and intensity.
     */
    private static String screenUniform() {
        LinkageCache linked = LinkageCache.cells.get(98);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(98,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(98, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 99: message for the exception thrown when a composite program is missing.
     */
    private static String missingProgramsMessage() {
        LinkageCache linked = LinkageCache.cells.get(99);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(99,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(99, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 100: ray-blur sampler on unit 0.
     */
    private static String blurSourceUniform() {
        LinkageCache linked = LinkageCache.cells.get(100);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(100,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(100, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 101: ray-blur vec4 of offset, scales and exposure.
     */
    private static String blurParamsUniform() {
        LinkageCache linked = LinkageCache.cells.get(101);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(101,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(101, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 102: ray-blur sample count, given 6.
     */
    private static String blurSamplesUniform() {
        LinkageCache linked = LinkageCache.cells.get(102);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(102,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(102, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 103: optional weight uniform of drawScaled.
     */
    private static String weightUniform() {
        LinkageCache linked = LinkageCache.cells.get(103);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(103,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(103, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 104: optional target-size uniform set by bindTargetWith.
     */
    private static String targetSizeUniform() {
        LinkageCache linked = LinkageCache.cells.get(104);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(104,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(104, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 105: optional visibility uniform set by bindTargetWith.
     */
    private static String targetVisibilityUniform() {
        LinkageCache linked = LinkageCache.cells.get(105);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(105,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(105, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 106: message prefix for an incomplete framebuffer, with the status appended.
     */
    private static String incompleteFramebufferMessage() {
        LinkageCache linked = LinkageCache.cells.get(106);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(106,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(106, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 107: label for the marker 0 to 4 total.
     */
    private static String totalTimingLabel() {
        LinkageCache linked = LinkageCache.cells.get(107);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(107,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(107, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 108: minimum nanoseconds between timing log lines.
     */
    private static long logIntervalNanos() {
        LinkageCache linked = LinkageCache.cells.get(108);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(108,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(108, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cell 109: header format given width, height and pass count, formatted with Locale.ROOT.
     */
    private static String timingHeaderFormat() {
        LinkageCache linked = LinkageCache.cells.get(109);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(109,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(109, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 110: per-label format given the label, average ms and max ms.
     */
    private static String timingEntryFormat() {
        LinkageCache linked = LinkageCache.cells.get(110);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(110,
                        LinkageCache.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class,
                        ""), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(110, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Texture and framebuffer pair; width and height are the clamped sizes used for viewports and
     * size uniforms.
     */
    static final class RenderTarget {
        int textureId;
        int framebufferId;
        int width;
        int height;
    }

    /**
     * Uniforms implementation handed to each pass's setup; it writes into whatever program runPass
     * last made current.
     */
    private static final class UniformWriter implements Uniforms {
        /**
         * Despite its name, it caches uniform array sizes per program; it is built on first query,
         * and entries are only added.
         */
        private static final Map<ShaderProgram, Map<String, Integer>> locationCache = new HashMap<>();
        /**
         * Out-parameter buffers for glGetActiveUniform, reused for every query.
         */
        private static final IntBuffer sizeBuffer = BufferUtils.createIntBuffer(1);
        private static final IntBuffer typeBuffer = BufferUtils.createIntBuffer(1);
        /**
         * Grows when an upload needs more room and is never shrunk.
         */
        private static FloatBuffer vecBuffer = BufferUtils.createFloatBuffer(64);
        /**
         * Set by runPass before each setup call.
         */
        ShaderProgram program;
        /**
         * Next free texture unit; runPass resets it to 3 for each pass.
         */
        int nextUnit;

        /**
         * Delegates to the program's own lookup; callers treat a negative result as inactive.
         */
        private int location(String uniform) {
            return program.location(uniform);
        }

        /** Element count of a shipped array uniform, from the linked program. */
        private static int uniformSize(ShaderProgram program, String name) {
            // The first query for a program records every active uniform, so later queries only
            // read the map.
            Map<String, Integer> names = locationCache.get(program);
            if (names == null) {
                names = new HashMap<>();
                int count = GL20.glGetProgrami(program.id, GL20.GL_ACTIVE_UNIFORMS);
                for (int i = 0; i < count; i++) {
                    sizeBuffer.clear();
                    typeBuffer.clear();
                    // Names longer than 256 characters would come back truncated.
                    String uniform = GL20.glGetActiveUniform(program.id, i, 256, sizeBuffer, typeBuffer);
                    // glGetActiveUniform reports arrays as "name[0]".
                    int array = uniform.indexOf('[');
                    // Stored under the base name, with 1 for plain uniforms and the declared
                    // length for arrays.
                    names.put(array >= 0 ? uniform.substring(0, array) : uniform,
                            sizeBuffer.get(0));
                }
                locationCache.put(program, names);
            }
            Integer size = names.get(name);
            // Unknown or inactive names give 0, which vec4s reads as "no limit known".
            return size == null ? 0 : size;
        }

        @Override
        public void f1(String name, float x) {
            // Inactive names are ignored; the program must be current, which runPass ensures.
            int location = location(name);
            if (location >= 0) {
                GL20.glUniform1f(location, x);
            }
        }

        /**
         * Same skip rule as f1, for two floats.
         */
        public void f2(String name, float x, float y) {
            int location = location(name);
            if (location >= 0) {
                GL20.glUniform2f(location, x, y);
            }
        }

        /**
         * Same skip rule as f1, for three floats.
         */
        public void f3(String name, float x, float y, float z) {
            int location = location(name);
            if (location >= 0) {
                GL20.glUniform3f(location, x, y, z);
            }
        }

        @Override
        public void f4(String name, float x, float y, float z, float w) {
            // Same skip rule as f1, for four floats.
            int location = location(name);
            if (location >= 0) {
                GL20.glUniform4f(location, x, y, z, w);
            }
        }

        @Override
        public void vec4s(String name, float[] values) {
            // Tries the name with the array suffix first, then the plain name.
            int location = location(name + arraySuffix());
            if (location < 0) {
                location = location(name);
            }
            if (location < 0) {
                return;
            }
            // Never upload more elements than the shader declares.
            int elements = uniformSize(program, name);
            // Uploads only what fits: 40 floats (10 vec4) into a 6-element array copies the first
            // 24; an unknown size or an array that fits uploads everything.
            if (elements > 0 && values.length / 4 > elements) {
                if (vecBuffer.capacity() < elements * 4) {
                    // Replaced with a larger buffer when too small.
                    vecBuffer = BufferUtils.createFloatBuffer(elements * 4);
                }
                vecBuffer.clear();
                // flip sets the limit to the copied count, which is how many vec4 values LWJGL
                // sends.
                vecBuffer.put(values, 0, elements * 4).flip();
                GL20.glUniform4fv(location, vecBuffer);
            }
            else {
                GL20.glUniform4fv(location, values);
            }
        }

        @Override
        public void texture(String name, String relativePath) {
            // Resolves the path in the writer's texture namespace through FxTextures and binds it
            // as glTexture does.
            glTexture(name,
                    FxTextures.get(FxTextures.qualify(textureNamespace(),
                            relativePath)));
        }

        @Override
        public void glTexture(String name, int glTexture) {
            int location = location(name);
            // An inactive name, all 16 units used, or texture 0 is skipped without taking a unit.
            if (location < 0 || nextUnit >= 16 || glTexture == 0) {
                return;
            }
            // Units are handed out in call order, starting at 3 for each pass.
            int unit = nextUnit++;
            // Sampler 0 lets the texture's own parameters apply on this unit.
            bindTextureUnit(unit, glTexture, 0);
            GL20.glUniform1i(location, unit);
        }

        /** Decodes one obfuscated constant for the bootstrap lookup below. */
        private static Object decodeWriterConstant(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
            // Same scheme as decodeConstant with a different constant, so the same inputs give
            // different results here.
            int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xb8ada457;
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                seed = seed * 1103515245 + 12345;
                chars[i] ^= seed >>> 16;
            }
            if (type == long.class) {
                return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
            }
            if (type == int.class) {
                return chars[0] << 16 | chars[1];
            }
            return new String(chars).intern();
        }

        /**
         * Cell 111: suffix tried first when vec4s looks up an array uniform.
         */
        private static String arraySuffix() {
            LinkageCache linked = LinkageCache.cells.get(111);
            if (linked == null) {
                try {
                    linked = LinkageCache.keep(111,
                            LinkageCache.constant(writerBootstrapHandle(), MethodHandles.lookup(), "", String.class,
                            ""), null);
                } catch (LinkageError error) {
                    linked = LinkageCache.keep(111, null, error);
                }
            }
            return (String) linked.get();
        }

        /**
         * Cell 112: handle to decodeWriterConstant used by this class's accessors.
         */
        private static MethodHandle writerBootstrapHandle() {
            LinkageCache linked = LinkageCache.cells.get(112);
            if (linked == null) {
                try {
                    linked = LinkageCache.keep(112, MethodHandles.lookup().findStatic(UniformWriter.class, "decodeWriterConstant", writerBootstrapType()), null);
                } catch (ReflectiveOperationException error) {
                    linked = LinkageCache.keep(112, null, LinkageCache.failure(error));
                } catch (LinkageError error) {
                    linked = LinkageCache.keep(112, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        /**
         * Same shape as bootstrapType, matching decodeWriterConstant.
         */
        private static MethodType writerBootstrapType() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
            return MethodType.methodType(Object.class, parameters);
        }

        /**
         * Cell 113: namespace given to FxTextures.qualify by texture.
         */
        private static String textureNamespace() {
            LinkageCache linked = LinkageCache.cells.get(113);
            if (linked == null) {
                try {
                    linked = LinkageCache.keep(113,
                            LinkageCache.constant(writerBootstrapHandle(), MethodHandles.lookup(), "", String.class,
                            ""), null);
                } catch (LinkageError error) {
                    linked = LinkageCache.keep(113, null, error);
                }
            }
            return (String) linked.get();
        }
    }

    /**
     * Holds either a computed value or the LinkageError raised while computing it, one cell per
     * accessor.
     */
    private static final class LinkageCache {
        /**
         * 114 cells, indices 0 to 113, used by the accessors of both classes.
         */
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(114);
        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCache keep(int cell, Object value, LinkageError error) {
            // Only an empty cell is filled, so under a race every caller gets the first stored
            // cell, not necessarily the one it built.
            cells.compareAndSet(cell, null, new LinkageCache(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed constant fails the same way each
         * time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes a bootstrap and requires a CallSite whose target type equals the third argument;
         * Errors pass through unchanged and other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite site)) {
                    throw new ClassCastException();
                }
                if (!site.getTarget()
                        .type()
                        .equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires at least two parameters with Lookup first, invokes the bootstrap with all
         * arguments, then passes the result through an identity handle of the type given as the
         * third argument, so a result of the wrong type fails as BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type()
                        .parameterCount() < 2 ||
                        bootstrap.type()
                                .parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the checks run in order, and the last
         * matching one of IllegalAccessError, NoSuchMethodError or NoSuchFieldError replaces the
         * IncompatibleClassChangeError default, with the underlying cause attached.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError linkage) {
                return linkage;
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * The unchecked cast lets any throwable, checked ones included, be thrown without a throws
         * clause.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

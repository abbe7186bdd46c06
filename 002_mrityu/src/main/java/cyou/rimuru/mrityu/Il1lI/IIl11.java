/*
 * Queues screen-space glow quads and per-frame glow, haze and flash levels from GUI drawing calls.
 * When render is called, it runs the supplied scene render and then layers a particle, bloom and
 * highlight composite over the main target's HDR colour texture. addDot, addRect and the raise and
 * addPulse methods fill static per-frame state, and render always clears that state in its finally
 * block, so callers must queue before render within the same frame. renderPostFx saves blend and
 * buffer state, builds or reuses offscreen targets sized from the main target, copies the HDR
 * texture into a scene target, then runs drawParticles, drawStages and drawSparks in that order,
 * because each later pass samples textures written by the earlier ones. Shader and uniform names
 * come from lazily filled Linkage cells, and a missing program or a RuntimeException during the
 * passes sets a sticky failed flag that turns later renders into no-ops.
 */
package cyou.rimuru.mrityu.Il1lI;

import com.mojang.blaze3d.systems.RenderSystem;

import cyou.rimuru.mrityu.MrityuDemo;
import cyou.rimuru.rimulib.client.render.PostFxRenderer;
import cyou.rimuru.rimulib.client.render.ShaderProgram;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.joml.Vector2f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL21;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL33;

/**
 * Collects glowing particle quads and per-frame glow, haze and flash levels, then composites them with a
 * bloom pyramid over the world render in a set of fullscreen passes.
 */
public final class IIl11 {

    /**
     * Cap on queued quads: addQuad drops any quad once 32 are pending, and particleData reserves 8
     * floats (two vec4s) for each of those slots.
     */
    private static final int MAX_ENTRIES = 32;
    /**
     * Size of smallTarget, the coarse grid the spark pass writes; the same two numbers are sent to
     * the firefly pass as an ivec2 alongside the grid it reduces to 1x1.
     */
    private static final int GRID_WIDTH = 32;
    private static final int GRID_HEIGHT = 18;

    /** Pixel count the bloom pyramid source is scaled to fit. */
    private static final double PIXEL_BUDGET = 2_300_000.0;

    /** Per-level weights applied to the upsample tints (levels 1..7). */
    private static final float[] BLUR_WEIGHTS = {0f, 0.30f, 0.24f, 0.17f, 0.12f, 0.08f, 0.05f, 0.04f};

    /** Six vec4 entries uploaded to the composite pass. */
    private static final float[] COMPOSE_CURVES_A = {-0.32f, 0.04f, 0.55f, 1.0f, -0.7f, 0.105f, 0.2f, 0.8f,
            -1.15f, 0.065f, 0.26f, 1.0f, 0.48f, 0.028f, 0.32f, 1.0f, -1.75f, 0.19f, 0.07f, 0.6f,
            1.38f, 0.052f, 0.18f, 1.0f};
    /** Six vec4 entries uploaded to the composite pass alongside {@link #COMPOSE_CURVES_A}. */
    private static final float[] COMPOSE_CURVES_B = {1.0f, 0.78f, 0.38f, 0.0f, 0.45f, 0.78f, 1.0f, 0.0f,
            0.75f, 0.55f, 1.0f, 0.0f, 0.75f, 1.0f, 0.62f, 0.0f, 0.8f, 0.85f, 1.0f, 0.0f,
            1.0f, 0.62f, 0.72f, 0.0f};

    /**
     * Intensity presets for callers. Against the thresholds in glowScale and drawSparks, FULL and
     * HIGH fall in the top band (at least 0.75), MID falls in the middle band (0.40 up to 0.75)
     * and LOW falls below both, so LOW quads get the smallest glow scale and never become
     * highlight points.
     */
    public static final float BRIGHTNESS_FULL = 1.0f;
    public static final float BRIGHTNESS_HIGH = 0.8f;
    public static final float BRIGHTNESS_MID = 0.5f;
    public static final float BRIGHTNESS_LOW = 0.2f;

    /**
     * Quads queued this frame, already converted to framebuffer pixels with a bottom-left origin
     * and linear colour; addQuad fills it, drawParticles and drawSparks read it, and render's
     * finally block clears it.
     */
    private static final List<Quad> pending = new ArrayList<>();
    /** Glow level for this frame; reset after each render. */
    private static float glowLevel;
    /** Haze level for this frame; reset after each render. */
    private static float hazeLevel;
    /** Flash level for this frame; reset after each render. */
    private static float flashLevel;

    /**
     * Full-resolution RGBA8 copy of the HDR colour texture, filled by the blit in renderPostFx so
     * the composite pass can sample the scene while writing into that same texture through fbo.
     */
    private static IIll1.IIIl sceneTarget;
    /**
     * RGBA16F target at half of the budget-scaled size: it receives the particle pass and is the
     * source of the bloom pyramid. A null value marks the targets as not built, which
     * ensureTargets checks.
     */
    private static IIll1.IIIl halfTarget;
    /**
     * Slots 0 and 1 stay null. Level n is scaledWidth >> n by scaledHeight >> n, so at 1920x1080
     * (budget scale 1) mipsA[2] is 480x270 and mipsA[7] is 15x8.
     */
    private static final IIll1.IIIl[] mipsA = new IIll1.IIIl[8]; // downsample chain (levels 2..7)
    /**
     * Slot 0 stays null. mipsB[n] has the same size as mipsA[n], and mipsB[1] (960x540 at 1080p)
     * is the finest upsample result the composite samples.
     */
    private static final IIll1.IIIl[] mipsB = new IIll1.IIIl[7]; // upsample chain (levels 1..6)
    private static IIll1.IIIl smallTarget;
    private static IIll1.IIIl tinyTarget;
    /**
     * Size of the main target the current targets were built for; a different size on a later
     * frame makes ensureTargets release and rebuild all targets.
     */
    private static int width;
    private static int height;
    /**
     * Pixel-budget-scaled size from which every pyramid level is derived by right shifts.
     */
    private static int scaledWidth;
    private static int scaledHeight;
    /**
     * Created on the first ensureTargets call, where vao == 0 is the not-yet-created marker, and
     * kept across target rebuilds; fbo carries the HDR texture as its colour attachment during
     * each post pass.
     */
    private static int vao;
    private static int fbo;
    private static int linearSampler;
    private static int nearestSampler;

    /**
     * Eight floats per quad: the rectangle in halfTarget space, then glow-scaled linear RGB, then
     * 1 or 0 for additive.
     */
    private static final float[] particleData = new float[MAX_ENTRIES * 8];
    /**
     * Three vec4s of (centre x, centre y, weight, 0) for the brightest quads. Only the first
     * topCount entries are rewritten each frame; the rest keep older values, and the count uniform
     * is sent alongside.
     */
    private static final float[] topSparks = new float[12];
    /**
     * Eight vec4s of (centre x, centre y, intensity, 0) for mid-intensity quads, refreshed up to
     * otherQuads.size() entries each frame.
     */
    private static final float[] otherSparks = new float[32];

    /**
     * Sticky flag: it is set when a shader program is missing or a pass throws a RuntimeException,
     * after which render returns at once on every call; nothing in this class clears it.
     */
    private static boolean failed;

    private IIl11() {
    }

    /**
     * Corners are in framebuffer pixels with y up and the min corner first; colour channels are
     * already linear, and addQuad clamps intensity to at most 1.
     */
    private record Quad(float x0, float y0, float x1, float y1, float red, float green, float blue, float intensity, boolean additive) {
    }

    /** Queues a warm-white additive dot centred on (cx, cy). */
    public static void addDot(class_332 graphics, float cx, float cy, float radius, float intensity) {
        // The square spans 2 * radius on each axis in the given coordinates: cx = 10 and radius =
        // 3 give x from 7 to 13. 0xFFFAF0 is passed as the colour.
        addQuad(graphics, cx - radius, cy - radius, cx + radius, cy + radius, 0xFFFAF0, intensity, true);
    }

    /** Queues a non-additive rectangle in the given RGB colour. */
    public static void addRect(class_332 graphics, float x, float y, float width, float height, int rgb, float intensity) {
        // The width and height parameters shadow the static fields of the same names, so this uses
        // the caller's rectangle size, not the framebuffer size.
        addQuad(graphics, x, y, x + width, y + height, rgb, intensity, false);
    }

    /** Raises this frame's glow level (capped at 1). */
    public static void raiseGlow(float level) {
        // Keeps the largest value raised this frame: calls with 0.3, 0.7 and 2.0 leave 1.0. Since
        // render resets the level to 0, negative levels have no effect.
        glowLevel = Math.max(glowLevel, Math.min(1f, level));
    }

    /** Raises this frame's haze level (capped at 1). */
    public static void raiseHaze(float level) {
        hazeLevel = Math.max(hazeLevel, Math.min(1f, level));
    }

    /** Raises this frame's flash level (capped at 1). */
    public static void raiseFlash(float level) {
        flashLevel = Math.max(flashLevel, Math.min(1f, level));
    }

    /** Applies a pulse of the given age: a linear flash ramp during the attack, then a quadratic glow falloff. */
    public static void addPulse(float ageMs, float attackMs, float decayMs, float peak) {
        // Negative ages and non-positive peaks are ignored entirely.
        if (ageMs < 0f || peak <= 0f) return;
        if (ageMs < attackMs) {
            // Linear ramp to 0.6 of peak: attackMs = 100, ageMs = 50 and peak = 1 give a flash of
            // 0.3. This branch needs ageMs >= 0 and ageMs < attackMs, so it is only reached with a
            // positive attack, and the 0.001 floor only matters for shorter attacks.
            raiseFlash(peak * 0.6f * ageMs / Math.max(attackMs, 0.001f));
            return;
        }
        // Fraction of the decay still left. With attackMs = 100, decayMs = 200 and ageMs = 200,
        // decay is 0.5 and glow is peak * 0.25. Once the decay time has passed, decay drops to
        // zero or below and nothing is raised. At ageMs == attackMs, glow jumps to the full peak.
        float decay = 1f - (ageMs - attackMs) / Math.max(decayMs, 0.001f);
        if (decay > 0f) raiseGlow(peak * decay * decay);
    }

    /**
     * Converts a GUI-space rectangle to the pixel space the post passes use and appends it to
     * pending.
     */
    private static void addQuad(class_332 graphics, float x0, float y0, float x1, float y1,
                                int rgb, float intensity, boolean additive) {
        // Zero or negative intensity, or a full queue, drops the quad silently; the first 32 quads
        // of a frame win.
        if (intensity <= 0.0f || pending.size() >= MAX_ENTRIES) {
            return;
        }
        class_310 client = class_310.method_1551();
        float guiScale = (float) client.method_22683().method_4495();
        // Each corner goes through lIIll.do__7 with the graphics object, and the min/max below
        // orders the results, so the quad is valid whichever corner the caller passed first.
        Vector2f first = lIIll.do__7(graphics, x0, y0);
        Vector2f second = lIIll.do__7(graphics, x1, y1);
        // The main target's field_1481 is the height used to flip y; the same field is passed as
        // the height to ensureTargets.
        float fbHeight = client.method_1522().field_1481;
        float minX = Math.min(first.x, second.x) * guiScale;
        float maxX = Math.max(first.x, second.x) * guiScale;
        // Flip the GUI's top-left Y into GL's bottom-left framebuffer space.
        float minY = fbHeight - Math.max(first.y, second.y) * guiScale;
        // Example: fbHeight 1080, transformed y from 10 to 20 and guiScale 2 give minY = 1080 - 40
        // = 1040 and maxY = 1080 - 20 = 1060.
        float maxY = fbHeight - Math.min(first.y, second.y) * guiScale;
        // Only the low 24 bits of rgb are read as R, G and B; the top byte is ignored. Intensity
        // is clamped to 1 here.
        pending.add(new Quad(minX, minY, maxX, maxY,
                toLinear((rgb >> 16 & 255) / 255.0f), toLinear((rgb >> 8 & 255) / 255.0f),
                toLinear((rgb & 255) / 255.0f), Math.min(intensity, 1.0f), additive));
    }

    // sRGB to linear conversion for the queued colour channels.
    private static float toLinear(float c) {
        // Standard sRGB decode: 0.04 maps to about 0.0031 on the linear segment, and 0.5 maps to
        // about 0.214 on the power curve.
        return c <= 0.04045f ? c / 12.92f : (float) Math.pow((c + 0.055f) / 1.055f, 2.4f);
    }

    /** Bloom contribution per unit glow, steeper for higher-intensity particles. */
    private static float glowScale(float intensity) {
        // Three bands with a jump at each threshold: 0.8 gives 48, 0.5 gives 9 and 0.2 gives 1.2,
        // while 0.74 gives 13.32 but 0.75 gives 45.
        return intensity >= 0.75f ? 60.0f * intensity : intensity >= 0.40f ? 18.0f * intensity : 6.0f * intensity;
    }

    /** Runs {@code sceneRender} and composites the queued particles and bloom over it. Does nothing when the
     *  effect has failed, nothing is queued, or the boss check says to skip. */
    public static void render(Runnable sceneRender) {
        try {
            // && binds tighter than ||, so this returns when failed is set, or when no quad is
            // queued and haze and flash are both zero; a glow level alone does not trigger the
            // effect. On this return and the next one, this call does not run sceneRender.
            if (failed || pending.isEmpty() && hazeLevel <= 0f && flashLevel <= 0f) {
                return;
            }
            // When IlI1.do__3() returns true, the whole call is skipped, again without running
            // sceneRender.
            if (cyou.rimuru.mrityu.client.boss.IlI1.do__3()) {
                return;
            }
            // The scene is rendered first because renderPostFx copies its result and composites
            // over it.
            sceneRender.run();
            renderPostFx();
        } finally {
            // Reset the per-frame queue and levels even if rendering throws.
            pending.clear();
            glowLevel = 0.0f;
            hazeLevel = 0.0f;
            flashLevel = 0.0f;
        }
    }

    /**
     * Runs the post passes over the main target's HDR texture, saving the GL state it changes and
     * restoring it afterwards.
     */
    private static void renderPostFx() {
        class_310 client = class_310.method_1551();
        class_276 mainTarget = client.method_1522();
        // The post passes need an lIIlI returned for the main target; any other result skips them
        // without setting failed, after the scene has already been drawn.
        if (!(lIIlI.do_(mainTarget) instanceof lIIlI hdr)) {
            return;
        }
        RenderSystem.assertOnRenderThread();
        // Every program is looked up by a name from a Linkage cell; a null from IIll1.do__2 for
        // any of the six sets failed before any GL state is changed.
        ShaderProgram particles = IIll1.do__2(programName0());
        ShaderProgram composite = IIll1.do__2(programName1());
        ShaderProgram bright = IIll1.do__2(programName2());
        ShaderProgram blur = IIll1.do__2(programName3());
        ShaderProgram spark = IIll1.do__2(programName4());
        ShaderProgram firefly = IIll1.do__2(programName5());
        if (bright == null || blur == null || spark == null || firefly == null
                || composite == null || particles == null) {
            failed = true;
            return;
        }
        // Computed once per frame and passed to every pass.
        float strength = IIll1.do__3(client, client.field_1773.method_19418().method_19326());
        PostFxRenderer.GlState state = PostFxRenderer.GlState.capture();
        // The blend functions, blend equations and the array and pixel-unpack buffer bindings are
        // read here and restored in the finally block, next to state.restore().
        int oldBlendSrcRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
        int oldBlendDstRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
        int oldBlendSrcAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
        int oldBlendDstAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
        int oldBlendEquationRgb = GL11.glGetInteger(GL20.GL_BLEND_EQUATION_RGB);
        int oldBlendEquationAlpha = GL11.glGetInteger(GL20.GL_BLEND_EQUATION_ALPHA);
        int oldArrayBuffer = GL11.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING);
        int oldPixelUnpackBuffer = GL11.glGetInteger(GL21.GL_PIXEL_UNPACK_BUFFER_BINDING);
        try {
            // Clear inherited GL state that would interfere with the fullscreen passes.
            GL15.glBindBuffer(GL21.GL_PIXEL_UNPACK_BUFFER, 0);
            // Builds or reuses the offscreen targets for the main target's current size; this runs
            // with the pixel unpack buffer unbound.
            ensureTargets(mainTarget.field_1482, mainTarget.field_1481);

            // With blending off, each pass overwrites its destination rather than accumulating
            // into it.
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDepthMask(false);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glDisable(GL11.GL_BLEND);
            GL11.glColorMask(true, true, true, true);

            // Every pass draws three vertices with only this vertex array bound; no vertex buffer
            // is set up for it in this class.
            GL30.glBindVertexArray(vao);
            GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, fbo);
            // Attaching the HDR texture to fbo lets it serve both as the blit source below and as
            // the draw target of the final composite.
            GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0,
                    GL11.GL_TEXTURE_2D, hdr.do__2(), 0);

            // Copy the HDR scene into the scene target so later passes can sample it while drawing into HDR.
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, fbo);
            // Same-size blit of the whole screen, so nearest filtering loses nothing.
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, sceneTarget.if_);
            GL30.glBlitFramebuffer(0, 0, width, height, 0, 0, width, height,
                    GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);

            // Order matters: the stages sample the halfTarget written by the particle pass, and
            // the composite samples the outputs of both.
            drawParticles(particles, strength);
            drawStages(bright, blur, spark, firefly, strength);
            drawSparks(composite, strength);
        } catch (RuntimeException error) {
            failed = true;
            MrityuDemo.LOGGER.error(errorMessage(), new Object[]{error});
        } finally {
            // A bound sampler object overrides a texture's own filtering, so units 0 to 7 are
            // reset to 0 before other rendering resumes; the passes here use units 0 to 4.
            for (int unit = 0; unit < 8; unit++) {
                GL33.glBindSampler(unit, 0);
            }
            GL14.glBlendFuncSeparate(oldBlendSrcRgb, oldBlendDstRgb, oldBlendSrcAlpha, oldBlendDstAlpha);
            GL20.glBlendEquationSeparate(oldBlendEquationRgb, oldBlendEquationAlpha);
            GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, oldArrayBuffer);
            GL15.glBindBuffer(GL21.GL_PIXEL_UNPACK_BUFFER, oldPixelUnpackBuffer);
            state.restore();
        }
    }

    /**
     * Uploads every queued quad, scaled from full-resolution pixels to the half target, and draws them
     * into the half target in one fullscreen pass.
     */
    private static void drawParticles(ShaderProgram program, float strength) {
        // Maps full-resolution pixel coordinates onto halfTarget using its for_ and int_ values
        // over width and height; with a 1920x1080 screen, halfTarget is requested as 960x540.
        float scaleX = (float) halfTarget.for_ / width;
        float scaleY = (float) halfTarget.int_ / height;
        int count = 0;
        for (Quad quad : pending) {
            // Glow multiplier per quad: intensity 0.8 with glowLevel 0.4 gives 48 * 1.6 = 76.8,
            // applied to each linear channel.
            float scale = glowScale(quad.intensity) * (1.0f + glowLevel * 1.5f);
            int base = count * 8;
            particleData[base]     = quad.x0 * scaleX;
            particleData[base + 1] = quad.y0 * scaleY;
            particleData[base + 2] = quad.x1 * scaleX;
            particleData[base + 3] = quad.y1 * scaleY;
            particleData[base + 4] = quad.red * scale;
            particleData[base + 5] = quad.green * scale;
            particleData[base + 6] = quad.blue * scale;
            particleData[base + 7] = quad.additive ? 1.0f : 0.0f;
            count++;
        }
        // Each pass starts with IIll1.do__19 on its program and destination before its uniforms
        // are set and the draw is issued.
        IIll1.do__19(program, halfTarget, strength);
        int quadsUniform = program.location(particleUniform());
        if (quadsUniform >= 0) {
            // Only count quads are uploaded, as 2 * count vec4s. The one-quad length floor keeps
            // the array non-empty when render runs with only haze or flash and pending is empty.
            GL20.glUniform4fv(quadsUniform, Arrays.copyOf(particleData, Math.max(count, 1) * 8));
        }
        IIll1.do__22(program, particleCountUniform(), count);
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
    }

    /**
     * Builds the bloom pyramid from the half target, then reduces it to the coarse grid and the 1x1 target.
     */
    private static void drawStages(ShaderProgram bright, ShaderProgram blur, ShaderProgram spark,
                                   ShaderProgram firefly, float strength) {
        // Half target into mipsA[2], then down through mipsA[3..7].
        drawLayer(bright, mipsA[2], 1.0f, halfTarget.do_, strength);
        for (int level = 3; level <= 7; level++) {
            drawLayer(bright, mipsA[level], 0.0f, mipsA[level - 1].do_, strength);
        }
        // Up through mipsB[6..1], combining each level with the next coarser one.
        for (int level = 6; level >= 1; level--) {
            // Upsamples from coarse to fine, each level writing mipsB[level].
            IIll1.do__19(blur, mipsB[level], strength);
            // mipsA[1] is never built, so level 1 takes halfTarget as its same-level input. mipsB
            // has no slot 7, so level 6 takes the coarsest downsample, mipsA[7], as its coarser
            // input.
            int lower = level == 1 ? halfTarget.do_ : mipsA[level].do_;
            int higher = level == 6 ? mipsA[7].do_ : mipsB[level + 1].do_;
            IIll1.do__20(blur, texUniform0(), 0, lower, linearSampler);
            IIll1.do__20(blur, texUniform1(), 1, higher, linearSampler);
            // The tint for this level from IIll1.do__15 is weighted by BLUR_WEIGHTS: level 1
            // scales it by 0.30 and level 6 by 0.05.
            float[] relayTint = IIll1.do__15(level, strength);
            IIll1.do__23(blur, tintUniform11(),
                    relayTint[0] * BLUR_WEIGHTS[level], relayTint[1] * BLUR_WEIGHTS[level],
                    relayTint[2] * BLUR_WEIGHTS[level], 0.0f);
            // Only at level 6 is the coarser input a raw downsample, so it gets the level-7 tint
            // times 0.04. At other levels the coarser input is already an upsample result and gets
            // a neutral (1, 1, 1). The uniform not written in an iteration keeps whatever value
            // the program last held.
            if (level == 6) {
                float[] baseTint = IIll1.do__15(7, strength);
                IIll1.do__23(blur, tintUniform12(),
                        baseTint[0] * BLUR_WEIGHTS[7], baseTint[1] * BLUR_WEIGHTS[7],
                        baseTint[2] * BLUR_WEIGHTS[7], 0.0f);
            } else {
                IIll1.do__23(blur, tintUniform13(), 1f, 1f, 1f, 0f);
            }
            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
        }
        // mipsA[3] into the coarse grid, then the grid into the 1x1 target.
        IIll1.do__19(spark, smallTarget, strength);
        IIll1.do__20(spark, uniformName14(), 0, mipsA[3].do_, linearSampler);
        IIll1.do__22(spark, uniformName15(), 5);
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
        // Reduces the grid into the 1x1 target, sampling with nearest filtering so grid cells are
        // not blended.
        IIll1.do__19(firefly, tinyTarget, strength);
        IIll1.do__20(firefly, uniformName16(), 0, smallTarget.do_, nearestSampler);
        // The location is used unchecked; GL ignores uniform writes to location -1.
        GL20.glUniform2i(firefly.location(uniformName17()), GRID_WIDTH, GRID_HEIGHT);
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
    }

    /**
     * Picks up to three of the brightest quads and up to eight mid-intensity quads as highlight points and
     * composites the scene, bloom and grid buffers into the HDR target in one pass.
     */
    private static void drawSparks(ShaderProgram composite, float strength) {
        // Every quad of at least 0.75 becomes a candidate for the top list. Quads from 0.40 to
        // below 0.75 fill the other list in queue order until it holds 8. Lower quads are ignored
        // here.
        List<Quad> topQuads = new ArrayList<>();
        List<Quad> otherQuads = new ArrayList<>();
        for (Quad quad : pending) {
            if (quad.intensity >= 0.75f) topQuads.add(quad);
            else if (quad.intensity >= 0.40f && otherQuads.size() < 8) otherQuads.add(quad);
        }
        // Sorted descending by intensity, so the first three are the brightest.
        topQuads.sort((first, second) -> Float.compare(second.intensity, first.intensity));
        int topCount = Math.min(3, topQuads.size());
        // The fourth-brightest candidate's intensity, or 0 with three or fewer candidates.
        float topCutoff = topQuads.size() > 3 ? topQuads.get(3).intensity : 0f;
        for (int i = 0; i < topCount; i++) {
            Quad quad = topQuads.get(i);
            topSparks[i * 4] = (quad.x0 + quad.x1) * 0.5f;
            topSparks[i * 4 + 1] = (quad.y0 + quad.y1) * 0.5f;
            // The weight fades as an intensity nears the first excluded one. With candidates 1.0,
            // 0.9, 0.85 and 0.8, the cutoff is 0.8: 1.0 keeps min(1, 0.8), so weight 0.8, and 0.85
            // keeps min(1, 0.235), so about 0.2. With no cutoff the factor is 4 and clamps to 1,
            // leaving the full intensity.
            topSparks[i * 4 + 2] = quad.intensity * Math.min(1f, (quad.intensity - topCutoff) / Math.max(quad.intensity, 0.001f) * 4f);
            topSparks[i * 4 + 3] = 0f;
        }
        for (int i = 0; i < otherQuads.size(); i++) {
            Quad quad = otherQuads.get(i);
            otherSparks[i * 4] = (quad.x0 + quad.x1) * 0.5f;
            otherSparks[i * 4 + 1] = (quad.y0 + quad.y1) * 0.5f;
            otherSparks[i * 4 + 2] = quad.intensity;
            otherSparks[i * 4 + 3] = 0f;
        }
        // Draw into the framebuffer holding the HDR target, covering the whole screen.
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, fbo);
        // This pass does not go through IIll1.do__19, so the viewport is set to full size here and
        // the program is bound directly.
        GL11.glViewport(0, 0, width, height);
        GL20.glUseProgram(composite.id);
        int sizeLoc = composite.location(sizeUniform());
        if (sizeLoc >= 0) GL20.glUniform2f(sizeLoc, width, height);
        int flashStrengthLoc = composite.location(strengthUniform());
        if (flashStrengthLoc >= 0) GL20.glUniform1f(flashStrengthLoc, strength);
        // Units 0 to 4 carry the scene copy, the half target, the finest upsample, mipsA[3] and
        // the 1x1 target, the last with nearest filtering.
        IIll1.do__20(composite, sparkTex0(), 0, sceneTarget.do_, linearSampler);
        IIll1.do__20(composite, sparkTex1(), 1, halfTarget.do_, linearSampler);
        IIll1.do__20(composite, sparkTex2(), 2, mipsB[1].do_, linearSampler);
        IIll1.do__20(composite, sparkTex3(), 3, mipsA[3].do_, linearSampler);
        IIll1.do__20(composite, sparkTex4(), 4, tinyTarget.do_, nearestSampler);
        // The arrays are always sent at full length (3 and 8 vec4s); the counts tell which entries
        // hold this frame's points.
        uploadVec4s(composite, topSparksUniform(), topSparks, 3);
        IIll1.do__22(composite, topCountUniform(), topCount);
        uploadVec4s(composite, otherSparksUniform(), otherSparks, 8);
        IIll1.do__22(composite, otherCountUniform(), otherQuads.size());
        // Clamped to 0.25..1: guiScale 2 at height 1080 gives 0.5, guiScale 4 gives 1.0, and
        // guiScale 1 at height 1440 gives 0.1875, which is raised to 0.25.
        float flashWidth = Math.max(0.25f, Math.min(1.0f, (float) class_310.method_1551().method_22683().method_4495() * 270.0f / height));
        // The four per-frame levels travel as one vec4: glow, haze, flash, then flashWidth.
        IIll1.do__23(composite, glowUniform(), glowLevel, hazeLevel, flashLevel, flashWidth);
        // Each curve table is six vec4s (24 floats), matching the count of 6 sent next.
        uploadVec4s(composite, curveAUniform(), COMPOSE_CURVES_A, 6);
        uploadVec4s(composite, curveBUniform(), COMPOSE_CURVES_B, 6);
        IIll1.do__22(composite, curveCountUniform(), 6);
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
    }

    /**
     * One fullscreen pass from srcTex into dst with linear sampling; the layer value uniform is
     * skipped when the program has no such uniform.
     */
    private static void drawLayer(ShaderProgram program, IIll1.IIIl dst, float bloom, int srcTex, float strength) {
        IIll1.do__19(program, dst, strength);
        IIll1.do__20(program, layerTexUniform(), 0, srcTex, linearSampler);
        int bloomLoc = program.location(layerValueUniform());
        if (bloomLoc >= 0) GL20.glUniform1f(bloomLoc, bloom);
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
    }

    /**
     * Uploads the first vec4Count vec4s of values to an array uniform, or uploads nothing when
     * neither name is found.
     */
    private static void uploadVec4s(ShaderProgram program, String base, float[] values, int vec4Count) {
        // Retry with the suffixed uniform name when the plain one isn't found.
        int loc = program.location(base);
        if (loc < 0) loc = program.location(base + uniformSuffix());
        // Arrays.copyOf trims longer arrays and pads shorter ones with zeros to exactly vec4Count
        // * 4 floats, which sets how many vec4s glUniform4fv writes.
        if (loc >= 0) GL20.glUniform4fv(loc, Arrays.copyOf(values, vec4Count * 4));
    }

    /**
     * Lazily creates the GL objects and the offscreen targets, rebuilding the targets only when
     * the requested size changes.
     */
    private static void ensureTargets(int w, int h) {
        if (vao == 0) {
            vao = GL30.glGenVertexArrays();
            fbo = GL30.glGenFramebuffers();
            linearSampler = IIll1.do__29(GL11.GL_LINEAR);
            nearestSampler = IIll1.do__29(GL11.GL_NEAREST);
        }
        // The same size with targets present reuses everything. releaseTargets nulls halfTarget,
        // so a release is always followed by a rebuild.
        if (w == width && h == height && halfTarget != null) {
            return;
        }
        releaseTargets();
        width = w;
        height = h;
        // Full-size scene copy in RGBA8 with linear filtering.
        sceneTarget = IIll1.do__27(w, h, GL11.GL_RGBA8, GL11.GL_LINEAR);
        // Shrink the pyramid source to fit the pixel budget, never above full resolution.
        double budgetScale = Math.min(1.0, Math.sqrt(PIXEL_BUDGET / Math.max(1.0, (double) w * h)));
        // Example: 3840x2160 is 8,294,400 pixels, so the scale is sqrt(2,300,000 / 8,294,400),
        // about 0.527, giving 2022x1137. At 1920x1080 the area is under budget and the scale stays
        // 1. The floor of 2 keeps halfTarget at least 1x1.
        scaledWidth = Math.max(2, (int) (w * budgetScale));
        scaledHeight = Math.max(2, (int) (h * budgetScale));
        // Half of the scaled size, 1011x568 in the 4K example.
        halfTarget = IIll1.do__27(scaledWidth >> 1, scaledHeight >> 1, GL30.GL_RGBA16F, GL11.GL_LINEAR);
        for (int level = 2; level <= 7; level++) {
            mipsA[level] = IIll1.do__27(scaledWidth >> level, scaledHeight >> level, GL30.GL_RGBA16F, GL11.GL_LINEAR);
        }
        for (int level = 1; level <= 6; level++) {
            mipsB[level] = IIll1.do__27(scaledWidth >> level, scaledHeight >> level, GL30.GL_RGBA16F, GL11.GL_LINEAR);
        }
        // The grid and 1x1 targets use 32-bit float RGBA with nearest filtering.
        smallTarget = IIll1.do__27(GRID_WIDTH, GRID_HEIGHT, GL30.GL_RGBA32F, GL11.GL_NEAREST);
        tinyTarget = IIll1.do__27(1, 1, GL30.GL_RGBA32F, GL11.GL_NEAREST);
    }

    /**
     * Frees every offscreen target and clears the pyramid slots, including slots that were never
     * allocated and fields that are still null on the first build.
     */
    private static void releaseTargets() {
        IIll1.do__26(sceneTarget);
        IIll1.do__26(halfTarget);
        IIll1.do__26(smallTarget);
        IIll1.do__26(tinyTarget);
        for (int level = 0; level < mipsA.length; level++) {
            IIll1.do__26(mipsA[level]);
            mipsA[level] = null;
        }
        for (int level = 0; level < mipsB.length; level++) {
            IIll1.do__26(mipsB[level]);
            mipsB[level] = null;
        }
        // halfTarget is nulled as the rebuild marker; ensureTargets reassigns the other
        // single-target fields right after this call.
        halfTarget = null;
    }

    /**
     * Turns an encoded string into a value. A seed built from the lookup class name and name is
     * stepped by a linear congruential generator once per character and XORed into each char.
     * Depending on terminal, the chars are then read as a long (4 chars), an int (2 chars) or an
     * interned String.
     */
    private static Object decode(MethodHandles.Lookup lookup, String name, Class terminal, String encoded) {
        // + binds tighter than ^, so the constant is XORed into the whole sum, not just into
        // name.hashCode().
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xf433092f;
        char[] buffer = encoded.toCharArray();
        for (int i = 0; i < buffer.length; i++) {
            seed = seed * 1103515245 + 12345;
            // Assigning into a char keeps the low 16 bits of seed >>> 16, that is, bits 16 to 31
            // of the seed.
            buffer[i] ^= seed >>> 16;
        }
        if (terminal == long.class) {
            // chars are unsigned, so buffer[3] widens without sign extension; the first three are
            // shifted into the upper 48 bits.
            return ((long) buffer[0] << 48) | ((long) buffer[1] << 32) | ((long) buffer[2] << 16) | buffer[3];
        }
        if (terminal == int.class) {
            return (buffer[0] << 16) | buffer[1];
        }
        return new String(buffer).intern();
    }

    /**
     * Lazily fills Linkage cell 0 and returns its String, the program name used for drawParticles.
     * A LinkageError during the first call, including one from bootstrapHandle, is stored in the
     * cell, so every later call rethrows that same error instead of retrying.
     */
    private static String programName0() {
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(0, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(0, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 1 holds the MethodHandle that every name accessor passes to Linkage.constant; a
     * reflective lookup failure is converted by Linkage.failure and cached like any LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage cell = Linkage.cells.get(1);
        if (cell == null) {
            try {
                MethodHandle value = MethodHandles.lookup().findStatic(IIl11.class, "", bootstrapType());
                cell = Linkage.keep(1, value, null);
            } catch (ReflectiveOperationException error) {
                cell = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                cell = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * (Lookup, String, Class, String) returning Object, the same shape as decode's signature.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{
                MethodHandles.Lookup.class,
                String.class,
                Class.class,
                String.class
        };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same lazy pattern as programName0, on cell 2; the result names the program used by
     * drawSparks.
     */
    private static String programName1() {
        Linkage cell = Linkage.cells.get(2);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(2, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(2, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 3; names the program used for the downsample chain.
     */
    private static String programName2() {
        Linkage cell = Linkage.cells.get(3);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(3, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(3, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 4; names the program used for the upsample chain.
     */
    private static String programName3() {
        Linkage cell = Linkage.cells.get(4);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(4, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(4, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 5; names the program of the pass writing the 32x18 grid.
     */
    private static String programName4() {
        Linkage cell = Linkage.cells.get(5);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(5, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(5, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 6; names the program of the pass writing the 1x1 target.
     */
    private static String programName5() {
        Linkage cell = Linkage.cells.get(6);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(6, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(6, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 7; the message logged with the exception when a pass fails.
     */
    private static String errorMessage() {
        Linkage cell = Linkage.cells.get(7);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(7, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(7, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 8; the array uniform receiving particleData.
     */
    private static String particleUniform() {
        Linkage cell = Linkage.cells.get(8);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(8, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(8, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 9; the uniform receiving the quad count.
     */
    private static String particleCountUniform() {
        Linkage cell = Linkage.cells.get(9);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(9, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(9, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 10; the unit-0 sampler uniform of the upsample pass, bound to the same-level input.
     */
    private static String texUniform0() {
        Linkage cell = Linkage.cells.get(10);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(10, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(10, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 11; the unit-1 sampler uniform of the upsample pass, bound to the coarser input.
     */
    private static String texUniform1() {
        Linkage cell = Linkage.cells.get(11);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(11, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(11, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 12; the uniform carrying this level's weighted tint.
     */
    private static String tintUniform11() {
        Linkage cell = Linkage.cells.get(12);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(12, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(12, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 13; the uniform written only at level 6, with the weighted level-7 tint.
     */
    private static String tintUniform12() {
        Linkage cell = Linkage.cells.get(13);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(13, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(13, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 14; the uniform set to (1, 1, 1, 0) at levels 1 to 5.
     */
    private static String tintUniform13() {
        Linkage cell = Linkage.cells.get(14);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(14, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(14, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 15; the sampler uniform through which the grid pass reads mipsA[3].
     */
    private static String uniformName14() {
        Linkage cell = Linkage.cells.get(15);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(15, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(15, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 16; the integer uniform given 5 in the grid pass.
     */
    private static String uniformName15() {
        Linkage cell = Linkage.cells.get(16);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(16, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(16, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 17; the sampler uniform through which the 1x1 pass reads the grid.
     */
    private static String uniformName16() {
        Linkage cell = Linkage.cells.get(17);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(17, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(17, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 18; the ivec2 uniform holding the grid size.
     */
    private static String uniformName17() {
        Linkage cell = Linkage.cells.get(18);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(18, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(18, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 19; the composite's vec2 for width and height.
     */
    private static String sizeUniform() {
        Linkage cell = Linkage.cells.get(19);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(19, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(19, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 20; the composite's float for strength.
     */
    private static String strengthUniform() {
        Linkage cell = Linkage.cells.get(20);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(20, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(20, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 21; the composite sampler on unit 0, the scene copy.
     */
    private static String sparkTex0() {
        Linkage cell = Linkage.cells.get(21);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(21, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(21, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 22; the composite sampler on unit 1, halfTarget.
     */
    private static String sparkTex1() {
        Linkage cell = Linkage.cells.get(22);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(22, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(22, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 23; the composite sampler on unit 2, mipsB[1].
     */
    private static String sparkTex2() {
        Linkage cell = Linkage.cells.get(23);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(23, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(23, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 24; the composite sampler on unit 3, mipsA[3].
     */
    private static String sparkTex3() {
        Linkage cell = Linkage.cells.get(24);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(24, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(24, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 25; the composite sampler on unit 4, the 1x1 target.
     */
    private static String sparkTex4() {
        Linkage cell = Linkage.cells.get(25);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(25, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(25, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 26; the array uniform for the top highlight points.
     */
    private static String topSparksUniform() {
        Linkage cell = Linkage.cells.get(26);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(26, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(26, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 27; the count of top highlight points.
     */
    private static String topCountUniform() {
        Linkage cell = Linkage.cells.get(27);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(27, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(27, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 28; the array uniform for the mid-intensity points.
     */
    private static String otherSparksUniform() {
        Linkage cell = Linkage.cells.get(28);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(28, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(28, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 29; the count of mid-intensity points.
     */
    private static String otherCountUniform() {
        Linkage cell = Linkage.cells.get(29);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(29, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(29, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 30; the vec4 of glow, haze, flash and flash width.
     */
    private static String glowUniform() {
        Linkage cell = Linkage.cells.get(30);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(30, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(30, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 31; the array uniform for COMPOSE_CURVES_A.
     */
    private static String curveAUniform() {
        Linkage cell = Linkage.cells.get(31);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(31, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(31, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 32; the array uniform for COMPOSE_CURVES_B.
     */
    private static String curveBUniform() {
        Linkage cell = Linkage.cells.get(32);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(32, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(32, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 33; the count of curve entries, sent as 6.
     */
    private static String curveCountUniform() {
        Linkage cell = Linkage.cells.get(33);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(33, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(33, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 34; the sampler uniform of drawLayer's source texture.
     */
    private static String layerTexUniform() {
        Linkage cell = Linkage.cells.get(34);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(34, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(34, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 35; the float uniform carrying drawLayer's layer value.
     */
    private static String layerValueUniform() {
        Linkage cell = Linkage.cells.get(35);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(35, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(35, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 36, the last slot; uploadVec4s appends it to a uniform name that was not found as
     * given.
     */
    private static String uniformSuffix() {
        Linkage cell = Linkage.cells.get(36);
        if (cell == null) {
            try {
                Object value = Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, "");
                cell = Linkage.keep(36, value, null);
            } catch (LinkageError error) {
                cell = Linkage.keep(36, null, error);
            }
        }
        return (String) cell.get();
    }

    /**
     * An immutable result-or-error pair stored once per cell, so a lookup is either cached for
     * good or fails the same way on every call.
     */
    private static final class Linkage {

        /**
         * One slot for each index from 0 to 36 used by the accessors above.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(37);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only replaces null, so when two threads race, the first stored cell wins
         * and both callers return that one, even if their own value differed.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the same stored error instance on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap and requires a CallSite whose target type equals arguments[2];
         * Errors pass through unchanged, and any other Throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The BootstrapMethodError thrown here is an Error, so the catch below rethrows it
                // unchanged.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the bootstrap result through identity for the class in arguments[2]
                // casts it to that type; a mismatch raises ClassCastException, which is wrapped in
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError: its cause if that already is one,
         * otherwise the matching error type, with IncompatibleClassChangeError for any other
         * exception.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error was built with a message only, so initCause is allowed; it gets the
            // underlying cause, or the exception itself when there is none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Throws any Throwable without declaring it: T is erased, so the cast does nothing at
         * runtime and checked exceptions escape. The return type lets a caller write throw
         * pass(x).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

/*
 * Runs a staged GPU effect for one ArenaMesh. tick() moves mesh building and uploading forward by
 * a progress value. render() draws the mesh into an offscreen MeshTarget and queues a PostPass
 * that reads that target's color and distance textures. Face data goes into an RGBA32UI texture
 * and per-state data into two RGBA32F textures; these are bound with the block atlas and lightmap
 * to five fixed texture units that match the sampler uniforms set when the program links. All
 * fields are static and shared by tick and render, so start() must come first; release() tears
 * everything down, and disable() stops the effect but keeps the linked program. The first error
 * latches failed, and after that both entry points do nothing; strings and a few numbers come from
 * decoded constants cached on first use.
 */
package cyou.rimuru.mrityu.Il1lI;

import com.mojang.blaze3d.systems.RenderSystem;

import cyou.rimuru.mrityu.MrityuDemo;
import cyou.rimuru.mrityu.client.mixin.port.LightTextureAccess;
import cyou.rimuru.mrityu.render.ArenaMesh;
import cyou.rimuru.mrityu.render.CameraState;
import cyou.rimuru.mrityu.render.RenderContext;
import cyou.rimuru.rimulib.client.render.EffectProblems;
import cyou.rimuru.rimulib.client.render.MeshTarget;
import cyou.rimuru.rimulib.client.render.PostPass;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1059;
import net.minecraft.class_243;
import net.minecraft.class_276;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_638;

import org.joml.Matrix4f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL21;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL33;

/**
 * Holds only static state; the private constructor prevents instances.
 */
public final class IllII {

    /**
     * Decoded during class initialization, so an error from constant0 surfaces while the class
     * loads; a LinkageError propagates as-is, as Java does for Errors thrown in static
     * initializers.
     */
    static final String label = constant0();

    /**
     * Added to SHOW_THRESHOLD, this puts the draw gate in render and isActive at 261; render's
     * ramp also uses it so the rise starts at 398 instead of 401.
     */
    private static final float RAMP_OFFSET = 3.0F;
    /**
     * At or past this progress value, tick finishes building and uploading in one call instead of
     * step by step.
     */
    private static final float SHOW_THRESHOLD = 258.0F;
    /**
     * render calls warmUp once while time is in [FADE_IN_START, FADE_IN_END), that is, from 140 up
     * to but excluding 244.
     */
    private static final float FADE_IN_START = 140.0F;
    private static final float FADE_IN_END = 244.0F;
    private static final float BLEND_SPAN = 80.0F;
    /**
     * Share of the mesh that state.loadedShare must report before updateStability records its
     * starting distance.
     */
    private static final float READY_RATIO = 0.9F;
    /**
     * Pixel budget for the offscreen target; prepareTarget scales both sides by the same factor to
     * stay under it.
     */
    private static final double MAX_PIXELS = 2_300_000.0D;

    /**
     * Texels per row of the index texture; each face takes three RGBA32UI texels (12 ints), so one
     * row holds 2048 * 4 = 8192 ints.
     */
    private static final int VEC3_ROW_WIDTH = 2048;
    /**
     * Texels per row of dataTextureA; each state uses four texels (16 floats), so a row holds 256
     * states.
     */
    private static final int VEC4_ROW_WIDTH = 1024;
    /**
     * Texels per row of dataTextureB; each state uses one texel (4 floats).
     */
    private static final int SCALAR_ROW_WIDTH = 256;
    private static final int VEC3_COMPONENTS = 3;
    private static final int VEC4_COMPONENTS = 4;
    /**
     * Rows per upload step; also sizes indexBuffer at 64 * 2048 * 4 = 524288 ints, exactly one
     * chunk.
     */
    private static final int UPLOAD_CHUNK_ROWS = 64;
    private static final int MODE_NONE = 0;
    private static final int MODE_FIRST = 1;
    private static final int MODE_SECOND = 2;
    private static final int MODE_THIRD = 3;
    private static final int MODE_FOURTH = 4;
    /**
     * Sent as the third component of the PostPass f4 uniform named by constant5.
     */
    private static final float LIGHT_STRENGTH = 0.55F;

    /**
     * Reused for every matrix upload, so setUniforms clears it before writing.
     */
    private static final FloatBuffer matrixBuffer = BufferUtils.createFloatBuffer(16);

    /**
     * Current mesh; null means no effect is running, and tick and render return at once.
     */
    private static ArenaMesh state;
    /**
     * Latest progress value from tick; the large negative starting value keeps isActive false
     * until tick has run.
     */
    private static float lastTime = -1.0E9F;
    /**
     * Set once every index row is on the GPU; gates drawing and the stability checks.
     */
    private static boolean ready;
    /**
     * Limits warmUp to one attempt per start().
     */
    private static boolean warmed;
    /**
     * Set by disable; keeps tick and render idle while state stays non-null, until start or
     * release clears it.
     */
    private static boolean stopped;
    /**
     * Limits state.stamp to one call per start().
     */
    private static boolean messageSent;
    /**
     * NaN until enough of the mesh is loaded; after that, the progress value from which stability
     * counting may begin.
     */
    private static float startDistance = Float.NaN;
    /**
     * Consecutive stability checks in which field_1769.method_3281() returned true; two in a row
     * disable the effect.
     */
    private static int stepCount;

    /**
     * Mesh origin copied in allocate; setUniforms sends it relative to the camera.
     */
    private static int originX;
    private static int originY;
    private static int originZ;
    /**
     * Face count; each face draws six vertices and occupies 12 ints of the index texture.
     */
    private static int itemCount;
    /**
     * Height of the index texture; uploadedRows counts how many of its rows have been sent.
     */
    private static int totalRows;
    private static int uploadedRows;
    /**
     * Mesh strength copied in allocate; scales the post-pass intensity and is also passed as that
     * uniform's fourth component.
     */
    private static float strength;
    /**
     * Vertical range copied from the mesh and sent to the post pass relative to the camera.
     */
    private static int minY;
    private static int maxY;
    /**
     * Center from MathUtil.carveCenter, used for the post-pass offset; it is separate from
     * originX..originZ, which come from the mesh.
     */
    private static class_243 origin = class_243.field_1353;
    /**
     * Staging buffer for one upload chunk; it exists only between allocate and the final upload.
     */
    private static IntBuffer indexBuffer;

    /**
     * Linked program; it survives disable and is deleted only by release.
     */
    private static int program;
    /**
     * Latched by the first reportError; nothing in this class clears it, so after one failure tick
     * and render stay idle.
     */
    private static boolean failed;
    /**
     * Uniform locations, read once right after the program links.
     */
    private static int uniformMatrix;
    private static int uniformOffset;
    private static int uniformStrength;
    private static int uniformScreen;

    /**
     * Vertex array with no buffers attached in this class, so draws supply only a vertex count.
     */
    private static int vao;
    /**
     * GL texture ids; 0 means not yet created or already freed.
     */
    private static int indexTexture;
    private static int dataTextureA;
    private static int dataTextureB;
    /**
     * Sampler objects applied to the block atlas (mipmapped linear) and the lightmap (linear),
     * overriding those textures' own filtering.
     */
    private static int mipSampler;
    private static int linearSampler;
    /**
     * Offscreen target that drawVolume renders into; its color and distance ids feed the post
     * pass.
     */
    private static MeshTarget target;

    private IllII() {
    }

    /**
     * Tears down any previous session first, so a second start leaves no mesh or GL objects
     * behind, then resets every per-session flag. failed is not reset, so after an error the new
     * mesh is never built or drawn.
     */
    public static void start(class_638 world, int id) {
        release();
        state = new ArenaMesh(world, id);
        origin = cyou.rimuru.mrityu.render.MathUtil.carveCenter(id);
        lastTime = -1.0E9F;
        ready = false;
        warmed = false;
        stopped = false;
        messageSent = false;
        startDistance = Float.NaN;
        stepCount = 0;
    }

    /**
     * True only when upload is complete, the effect is not stopped, the mesh has faces and the
     * last progress value is at least 261; render applies the same 261 gate to its time argument.
     */
    public static boolean isActive() {
        return state != null && ready && !stopped && itemCount > 0 && lastTime >= SHOW_THRESHOLD + RAMP_OFFSET;
    }

    /**
     * Per-update state machine driven by distance: a world change releases; 536 or more disables;
     * while unbuilt it builds one step, or everything from 258 on; once built it uploads; once
     * uploaded it runs stability checks from 456 on. lastTime is stored before the world and stop
     * checks, so isActive sees the value even when tick exits early.
     */
    public static void tick(class_638 world, float distance) {
        ArenaMesh current = state;
        if (current == null || failed) {
            return;
        }
        lastTime = distance;
        // Compares by reference: a different world instance means the mesh no longer applies.
        if (world != current.world) {
            release();
            return;
        }
        if (stopped) {
            return;
        }
        // Hard stop: at 536 or beyond, the mesh data and GPU textures are dropped but the program
        // is kept.
        if (distance >= 536.0F) {
            disable();
            return;
        }
        if (!current.isBuilt()) {
            // A build that is abandoned cannot finish, so the whole session is released.
            if (current.isAbandoned()) {
                release();
                return;
            }
            // From 258 on, all remaining work is forced into this call; below that, one step per
            // tick spreads the cost.
            if (distance >= SHOW_THRESHOLD) {
                current.buildAll();
                if (!messageSent) {
                    messageSent = true;
                    current.stamp(constant1());
                }
            } else {
                current.buildStep();
            }
            // buildStep may leave work unfinished; upload waits for a later tick.
            if (!current.isBuilt()) {
                return;
            }
        }
        if (!ready) {
            // GL calls need the render thread; if this tick runs elsewhere, upload waits for one
            // that does. With the flag true, every remaining row is sent now; otherwise one 64-row
            // chunk.
            if (RenderSystem.isOnRenderThread()) {
                uploadPending(current, distance >= SHOW_THRESHOLD);
            }
            // Stability checks start only on a tick after ready has been set.
            return;
        }
        // Before 456 nothing is checked; from then on each tick samples stability.
        if (distance >= 456.0F) {
            updateStability(world, distance);
        }
    }

    /**
     * Draws the mesh into target, then appends a PostPass whose uniform lambda captures only
     * locals computed here. The pass therefore uses this frame's values even if the static fields
     * change before it runs.
     */
    public static void render(RenderContext context, float time, List<PostPass> list) {
        if (state == null || failed || stopped) {
            return;
        }
        class_310 client = context.minecraft();
        // Warm-up does not depend on ready: it can run in the 140–244 window before any upload,
        // creating the program, samplers and target ahead of the first real draw.
        if (!warmed && time >= FADE_IN_START && time < FADE_IN_END) {
            warmUp(client);
        }
        // Nothing is drawn before 261, before upload completes or when the mesh has no faces.
        if (!ready || itemCount <= 0 || time < SHOW_THRESHOLD + RAMP_OFFSET) {
            return;
        }
        class_243 camera = context.cameraPos();
        // False means resources or textures were unavailable or the draw threw; no post pass is
        // queued then.
        if (!drawVolume(client, camera, time)) {
            return;
        }
        int colorId = target.colorId();
        int distId = target.distId();
        float pulseStart = 401.0F;
        // Linear fade from full strength at 401 to zero at 455; for example, time 428 gives 0.5 *
        // strength. Before 401 the factor is above 1, for example 2 at time 347.
        float intensity = strength * Math.max(1.0F - (time - pulseStart) / 54.0F, 0.0F);
        // Rises from 0 at 398 to 1 at 403, holds, then falls from 1 at 456 to 0 at 464; for
        // example, time 400.5 gives smoothstep(0.5) = 0.5.
        float ramp = smoothstep((time - pulseStart + RAMP_OFFSET) / 5.0F)
                * (1.0F - smoothstep((time - 456.0F) / 8.0F));
        // Positions are made camera-relative in double before narrowing to float, which keeps
        // precision at large world coordinates.
        float originDx = (float) (origin.field_1352 - camera.field_1352);
        float originDy = (float) (origin.field_1351 - camera.field_1351);
        float originDz = (float) (origin.field_1350 - camera.field_1350);
        // Indexed as minX, minZ, maxX, maxZ; the +1 moves each max edge one unit out, so bounds[2]
        // = 10 gives an edge at 11 before the camera offset.
        int[] bounds = cyou.rimuru.mrityu.render.MathUtil.carveBounds();
        float boxMinX = (float) (bounds[0] - camera.field_1352);
        float boxMinZ = (float) (bounds[1] - camera.field_1350);
        float boxMaxX = (float) (bounds[2] + 1 - camera.field_1352);
        float boxMaxZ = (float) (bounds[3] + 1 - camera.field_1350);
        float minYRel = (float) (minY - camera.field_1351);
        float maxYRel = (float) (maxY - camera.field_1351);
        // Local copy, so the lambda captures this frame's value and not the static field.
        float strength = IllII.strength;
        list.add(new PostPass(constant2(), uniforms -> {
            uniforms.glTexture(constant3(), colorId);
            uniforms.glTexture(constant4(), distId);
            uniforms.f4(constant5(), intensity, ramp, LIGHT_STRENGTH, strength);
            uniforms.f4(constant6(), originDx, originDy, originDz, 0.0F);
            uniforms.f4(constant7(), boxMinX, boxMinZ, boxMaxX, boxMaxZ);
            uniforms.f4(constant8(), minYRel, maxYRel, 0.0F, 0.0F);
        }));
    }

    /**
     * Full teardown. state is nulled before its release so that later calls return at once.
     * Textures, samplers, vao, target and the program are all freed. stopped is cleared, but
     * warmed and messageSent keep their values until start.
     */
    public static void release() {
        ArenaMesh current = state;
        state = null;
        if (current != null) {
            current.release();
        }
        ready = false;
        stopped = false;
        itemCount = 0;
        indexBuffer = null;
        freeResources(true);
    }

    /**
     * Stops the effect but keeps state non-null and the program alive. stopped makes tick and
     * render return and isActive false until start or release.
     */
    private static void disable() {
        if (state != null) {
            state.release();
        }
        stopped = true;
        ready = false;
        itemCount = 0;
        indexBuffer = null;
        freeResources(false);
    }

    /**
     * Runs in two phases. First it waits until at least 90% of the mesh is loaded and records that
     * distance. From one unit later it counts consecutive calls where field_1769.method_3281() is
     * true: two in a row disable, and any false resets the count. For example, a start recorded at
     * 460 means counting begins at 461.
     */
    private static void updateStability(class_638 world, float distance) {
        if (Float.isNaN(startDistance)) {
            if (state.loadedShare(world) >= READY_RATIO) {
                startDistance = distance;
            }
            return;
        }
        if (distance < startDistance + 1.0F) {
            return;
        }
        if (class_310.method_1551().field_1769.method_3281()) {
            if (++stepCount >= 2) {
                disable();
            }
        } else {
            stepCount = 0;
        }
    }

    /**
     * Renders every face into target and returns true only if the draw call ran. An atlas or
     * lightmap id of 0, which comes from a lookup that threw, skips the frame without latching
     * failed.
     */
    private static boolean drawVolume(class_310 client, class_243 camera, float time) {
        if (!ensureResources() || !prepareTarget(client)) {
            return false;
        }
        int atlasId = blockAtlasId(client);
        int lightmapId = lightmapId(client);
        if (atlasId == 0 || lightmapId == 0) {
            return false;
        }
        // Projection times model-view, uploaded as a single matrix.
        Matrix4f matrix = new Matrix4f(CameraState.getProjectionMatrix()).mul(CameraState.getModelViewMatrix());
        // try-with-resources closes the Guard even when drawing throws.
        try (MeshTarget.Guard guard = target.bind(0f, 0f, 0f, 0f)) {
            setUniforms(matrix, camera, time, atlasId, lightmapId);
            // Six vertices per face, drawn as two triangles.
            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, itemCount * 6);
            return true;
        } catch (RuntimeException e) {
            reportError(e);
            return false;
        }
    }

    /**
     * Sets warmed first, so a failure here is not retried every frame. It then issues one
     * six-vertex draw with time -1e6 to exercise the program, textures and target. Unlike
     * drawVolume, it passes the atlas and lightmap ids through without checking them for 0.
     */
    private static void warmUp(class_310 client) {
        warmed = true;
        if (!ensureResources() || !prepareTarget(client)) {
            return;
        }
        Matrix4f matrix = new Matrix4f(CameraState.getProjectionMatrix()).mul(CameraState.getModelViewMatrix());
        try (MeshTarget.Guard guard = target.bind(0f, 0f, 0f, 0f)) {
            setUniforms(matrix, CameraState.getPosition(), -1.0E6F, blockAtlasId(client), lightmapId(client));
            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 6);
        } catch (RuntimeException e) {
            reportError(e);
        }
    }

    /**
     * Binds the program, the vao and five textures to units 0–4. The unit order must match the
     * sampler uniforms set in ensureResources; changing one requires changing the other. The time
     * argument is sent to uniformStrength, and the screen uniform is always 30, 40.
     */
    private static void setUniforms(Matrix4f matrix, class_243 camera, float time, int blockAtlasId, int lightmapId) {
        GL20.glUseProgram(program);
        GL30.glBindVertexArray(vao);
        bindTexture(0, indexTexture, 0);
        bindTexture(1, dataTextureA, 0);
        bindTexture(2, dataTextureB, 0);
        bindTexture(3, blockAtlasId, mipSampler);
        bindTexture(4, lightmapId, linearSampler);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        // JOML's get writes at the buffer's current position without moving it, so clearing first
        // makes the matrix start at index 0.
        matrixBuffer.clear();
        matrix.get(matrixBuffer);
        GL20.glUniformMatrix4fv(uniformMatrix, false, matrixBuffer);
        GL20.glUniform3f(uniformOffset,
                (float) (originX - camera.field_1352),
                (float) (originY - camera.field_1351),
                (float) (originZ - camera.field_1350));
        GL20.glUniform1f(uniformStrength, time);
        GL20.glUniform2f(uniformScreen, 30.0F, 40.0F);
    }

    /**
     * Sampler 0 unbinds any sampler object, so the texture's own nearest, clamped parameters from
     * createTexture apply.
     */
    private static void bindTexture(int unit, int texture, int sampler) {
        GL13.glActiveTexture(GL13.GL_TEXTURE0 + unit);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        GL33.glBindSampler(unit, sampler);
    }

    /**
     * Creates the world target on first use and resizes it to the scaled framebuffer size. GL
     * state is captured before and restored in finally, whether fit succeeds or throws.
     */
    private static boolean prepareTarget(class_310 client) {
        class_276 framebuffer = client.method_1522();
        // Scale the offscreen target so it holds at most MAX_PIXELS pixels.
        double scale = Math.min(1.0, Math.sqrt(MAX_PIXELS / Math.max(1.0, framebuffer.field_1482 * (double) framebuffer.field_1481)));
        // For example, a 2560x1440 framebuffer (3,686,400 px) gives a scale of about 0.790 and a
        // 2022x1137 target, while 1920x1080 is under budget and keeps scale 1. For a 0x0
        // framebuffer, the Math.max guards give scale 1 and a 1x1 target.
        int w = Math.max(1, (int) Math.round(framebuffer.field_1482 * scale));
        int h = Math.max(1, (int) Math.round(framebuffer.field_1481 * scale));
        MeshTarget.Guard guard = MeshTarget.Guard.capture();
        try {
            if (target == null) {
                target = MeshTarget.world(constant9());
            }
            target.fit(w, h);
            return true;
        } catch (RuntimeException e) {
            reportError(e);
            return false;
        } finally {
            guard.restore();
        }
    }

    /**
     * Returns the GL id of the class_1059.field_5275 texture, or 0 if any call in the chain
     * throws; callers treat 0 as unavailable.
     */
    private static int blockAtlasId(class_310 client) {
        try {
            return client.method_1531().method_4619(class_1059.field_5275).method_4624();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Reads the texture exposed through the LightTextureAccess accessor and returns its GL id, or
     * 0 on any runtime failure.
     */
    private static int lightmapId(class_310 client) {
        try {
            return ((LightTextureAccess) client.field_1773.method_22974()).mrityu$texture().method_4624();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Saves the four unpack parameters and the pixel-unpack buffer binding, sets known values so
     * rows are read from offset 0 with no skipping, uploads, then restores everything in finally.
     * On the first call, allocate creates all textures and sends both float textures whole; only
     * the index texture is sent in chunks. After the last row, indexBuffer is dropped and the mesh
     * is told to drop its data.
     */
    private static void uploadPending(ArenaMesh data, boolean all) {
        MeshTarget.Guard guard = MeshTarget.Guard.capture();
        int prevAlignment = GL11.glGetInteger(GL11.GL_UNPACK_ALIGNMENT);
        int prevRowLength = GL11.glGetInteger(GL11.GL_UNPACK_ROW_LENGTH);
        int prevSkipPixels = GL11.glGetInteger(GL11.GL_UNPACK_SKIP_PIXELS);
        int prevSkipRows = GL11.glGetInteger(GL11.GL_UNPACK_SKIP_ROWS);
        int prevPbo = GL11.glGetInteger(GL21.GL_PIXEL_UNPACK_BUFFER_BINDING);
        try {
            // While an unpack buffer is bound, glTexSubImage2D reads from it instead of the client
            // buffer, so it is unbound here.
            GL15.glBindBuffer(GL21.GL_PIXEL_UNPACK_BUFFER, 0);
            GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 4);
            GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, 0);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, 0);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, 0);
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            // A zero indexTexture serves as the not-yet-allocated flag.
            if (indexTexture == 0) {
                allocate(data);
            }
            // Upload everything at once, or only one chunk per call while still below the threshold.
            int remaining = all ? totalRows - uploadedRows : Math.min(UPLOAD_CHUNK_ROWS, totalRows - uploadedRows);
            while (remaining > 0) {
                // For example, with 200 rows left and the flag true, the chunks are 64, 64, 64 and
                // 8; with the flag false, only the first 64 are sent.
                int count = Math.min(remaining, UPLOAD_CHUNK_ROWS);
                uploadIndices(data, uploadedRows, count);
                uploadedRows += count;
                remaining -= count;
            }
            // ready flips only when the final row is sent, which is what lets tick and render move
            // on.
            if (uploadedRows >= totalRows) {
                ready = true;
                indexBuffer = null;
                data.dropData();
            }
        } catch (RuntimeException e) {
            // An error here latches failed; uploadedRows keeps the rows already counted.
            reportError(e);
        } finally {
            GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, prevAlignment);
            GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, prevRowLength);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, prevSkipPixels);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, prevSkipRows);
            GL15.glBindBuffer(GL21.GL_PIXEL_UNPACK_BUFFER, prevPbo);
            guard.restore();
        }
    }

    /**
     * Sizes three textures from the mesh counts by ceiling division, with at least one row each.
     * For example, 1000 faces need 3000 index texels, or 2 rows; 300 states need 1200 texels (2
     * rows) in A and 300 texels (2 rows) in B. It throws before creating any texture if a height
     * exceeds GL_MAX_TEXTURE_SIZE.
     */
    private static void allocate(ArenaMesh data) {
        int maxTexSize = GL11.glGetInteger(GL11.GL_MAX_TEXTURE_SIZE);
        itemCount = data.faceCount;
        totalRows = Math.max(1, (VEC3_COMPONENTS * itemCount + VEC3_ROW_WIDTH - 1) / VEC3_ROW_WIDTH);
        int vec4Rows = Math.max(1, (VEC4_COMPONENTS * data.stateCount + VEC4_ROW_WIDTH - 1) / VEC4_ROW_WIDTH);
        int scalarRows = Math.max(1, (1 * data.stateCount + SCALAR_ROW_WIDTH - 1) / SCALAR_ROW_WIDTH);
        if (totalRows > maxTexSize || vec4Rows > maxTexSize || scalarRows > maxTexSize) {
            throw new IllegalStateException(constant11() + itemCount + constant10());
        }
        originX = data.origin.method_10263();
        originY = data.origin.method_10264();
        originZ = data.origin.method_10260();
        strength = (float) data.strength;
        minY = data.minY;
        maxY = data.maxY;
        uploadedRows = 0;
        indexTexture = createTexture(GL30.GL_RGBA32UI, GL30.GL_RGBA_INTEGER, GL11.GL_UNSIGNED_INT, VEC3_ROW_WIDTH, totalRows);
        dataTextureA = createTexture(GL30.GL_RGBA32F, GL11.GL_RGBA, GL11.GL_FLOAT, VEC4_ROW_WIDTH, vec4Rows);
        dataTextureB = createTexture(GL30.GL_RGBA32F, GL11.GL_RGBA, GL11.GL_FLOAT, SCALAR_ROW_WIDTH, scalarRows);
        uploadFloats(dataTextureA, data.stateData, data.stateCount * 16, VEC4_ROW_WIDTH, vec4Rows);
        uploadFloats(dataTextureB, data.stateScalars, data.stateCount * 4, SCALAR_ROW_WIDTH, scalarRows);
        // Sized for one full 64-row chunk, the most uploadIndices writes in a single call.
        indexBuffer = BufferUtils.createIntBuffer(UPLOAD_CHUNK_ROWS * VEC3_ROW_WIDTH * VEC4_COMPONENTS);
    }

    /**
     * Allocates storage only, with null data. It uses nearest filtering and a single mip level,
     * since integer textures are incomplete with linear filtering. The new texture is left bound
     * to the active unit.
     */
    private static int createTexture(int internalFormat, int format, int type, int width, int height) {
        int tex = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, tex);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_MAX_LEVEL, 0);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, internalFormat, width, height, 0, format, type, 0L);
        return tex;
    }

    /**
     * offset acts as a count: up to that many values are copied from the start of the array. The
     * rest of the direct buffer stays zero, and the whole texture image is replaced.
     */
    private static void uploadFloats(int texture, float[] values, int offset, int width, int height) {
        FloatBuffer buffer = BufferUtils.createFloatBuffer(width * height * 4);
        buffer.put(values, 0, Math.min(offset, values.length));
        // Rewinds to 0; the limit stays at capacity, so the full width * height * 4 floats are
        // supplied.
        buffer.position(0);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, width, height, GL11.GL_RGBA, GL11.GL_FLOAT, buffer);
    }

    /**
     * Copies rows * 8192 ints starting at row * 8192 from data.faces, pads with zeros past the
     * last face, and writes them into rows [row, row + rows) of indexTexture. For example, 1000
     * faces make 12000 ints: row 0 takes 8192, and row 1 takes 3808 plus 4384 zeros.
     */
    private static void uploadIndices(ArenaMesh data, int row, int rows) {
        // Integers per texture row: 2048 texels of four components each.
        int chunk = 8192;
        int startIndex = row * chunk;
        // Clamped to zero when startIndex is already past the end of the face data.
        int count = Math.max(0, Math.min(rows * chunk, itemCount * 12 - startIndex));
        IntBuffer buffer = indexBuffer;
        buffer.clear();
        if (count > 0) {
            buffer.put(data.faces, startIndex, count);
        }
        while (buffer.position() < rows * chunk) {
            buffer.put(0);
        }
        // flip sets the limit to exactly rows * 8192, the amount the upload reads.
        buffer.flip();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, indexTexture);
        GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, row, VEC3_ROW_WIDTH, rows, GL30.GL_RGBA_INTEGER, GL11.GL_UNSIGNED_INT, buffer);
    }

    /**
     * Takes a snapshot of every id and zeroes the static fields immediately, so no later call sees
     * a freed id. Deletion then runs on the render thread, directly or through
     * class_310.method_1551().execute. With deleteProgram false, the program and its uniform
     * locations stay for reuse.
     */
    private static void freeResources(boolean deleteProgram) {
        int[] textures = {indexTexture, dataTextureA, dataTextureB};
        int[] samplers = {mipSampler, linearSampler};
        int vao = IllII.vao;
        int program = deleteProgram ? IllII.program : 0;
        MeshTarget oldTarget = target;
        indexTexture = dataTextureA = dataTextureB = mipSampler = linearSampler = 0;
        IllII.vao = 0;
        target = null;
        if (deleteProgram) {
            IllII.program = 0;
        }
        Runnable runnable = () -> {
            for (int id : textures) {
                if (id != 0) GL11.glDeleteTextures(id);
            }
            for (int id : samplers) {
                if (id != 0) GL33.glDeleteSamplers(id);
            }
            if (vao != 0) GL30.glDeleteVertexArrays(vao);
            if (program != 0) GL20.glDeleteProgram(program);
            if (oldTarget != null) oldTarget.close();
        };
        if (RenderSystem.isOnRenderThread()) {
            runnable.run();
        } else {
            class_310.method_1551().execute(runnable);
        }
    }

    /**
     * The fast path returns without touching GL. The program is linked only when absent, but vao
     * and both samplers are recreated whenever vao is 0, as after disable. Any exception,
     * including an IOException from reading shaders, is reported and latches failed.
     */
    private static boolean ensureResources() {
        if (failed) {
            return false;
        }
        if (program != 0 && vao != 0) {
            return true;
        }
        long start = System.nanoTime();
        MeshTarget.Guard guard = MeshTarget.Guard.capture();
        try {
            if (program == 0) {
                program = linkProgram();
                uniformMatrix = GL20.glGetUniformLocation(program, constant12());
                uniformOffset = GL20.glGetUniformLocation(program, constant13());
                uniformStrength = GL20.glGetUniformLocation(program, constant14());
                uniformScreen = GL20.glGetUniformLocation(program, constant15());
                GL20.glUseProgram(program);
                // These unit numbers 0–4 must match the bindTexture order in setUniforms.
                GL20.glUniform1i(GL20.glGetUniformLocation(program, constant16()), 0);
                GL20.glUniform1i(GL20.glGetUniformLocation(program, constant17()), 1);
                GL20.glUniform1i(GL20.glGetUniformLocation(program, constant18()), 2);
                GL20.glUniform1i(GL20.glGetUniformLocation(program, constant19()), 3);
                GL20.glUniform1i(GL20.glGetUniformLocation(program, constant20()), 4);
                // Elapsed link time, divided by constant23 for the log message.
                MrityuDemo.LOGGER.info(constant21(),
                        new Object[]{constant22(), (System.nanoTime() - start) / constant23()});
            }
            vao = GL30.glGenVertexArrays();
            mipSampler = createSampler(GL11.GL_LINEAR_MIPMAP_LINEAR, GL11.GL_LINEAR);
            linearSampler = createSampler(GL11.GL_LINEAR, GL11.GL_LINEAR);
            return true;
        } catch (Exception e) {
            reportError(e instanceof RuntimeException r ? r : new IllegalStateException(e.getMessage(), e));
            return false;
        } finally {
            guard.restore();
        }
    }

    private static int createSampler(int minFilter, int magFilter) {
        int sampler = GL33.glGenSamplers();
        GL33.glSamplerParameteri(sampler, GL11.GL_TEXTURE_MIN_FILTER, minFilter);
        GL33.glSamplerParameteri(sampler, GL11.GL_TEXTURE_MAG_FILTER, magFilter);
        GL33.glSamplerParameteri(sampler, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL33.glSamplerParameteri(sampler, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        return sampler;
    }

    /**
     * Compiles both stages, binds fragment outputs 0 and 1 before linking (such bindings take
     * effect at link), then links and reads the log. The finally block always deletes the shaders;
     * zeroing the local program before returning means finally deletes the program only on
     * failure.
     */
    private static int linkProgram() throws IOException {
        int vertexShader = 0;
        int fragmentShader = 0;
        int program = 0;
        try {
            vertexShader = compileShader(GL20.GL_VERTEX_SHADER, readShader(constant24()), constant25());
            fragmentShader = compileShader(GL20.GL_FRAGMENT_SHADER, readShader(constant26()), constant27());
            program = GL20.glCreateProgram();
            GL20.glAttachShader(program, vertexShader);
            GL20.glAttachShader(program, fragmentShader);
            GL30.glBindFragDataLocation(program, 0, constant28());
            GL30.glBindFragDataLocation(program, 1, constant29());
            GL20.glLinkProgram(program);
            boolean linked = GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) != 0;
            String log = GL20.glGetProgramInfoLog(program, 32768);
            GL20.glDetachShader(program, vertexShader);
            GL20.glDetachShader(program, fragmentShader);
            if (!linked) {
                throw new IllegalStateException(constant30() + log);
            }
            int result = program;
            program = 0;
            return result;
        } finally {
            if (vertexShader != 0) GL20.glDeleteShader(vertexShader);
            if (fragmentShader != 0) GL20.glDeleteShader(fragmentShader);
            if (program != 0) GL20.glDeleteProgram(program);
        }
    }

    /**
     * Builds a class_2960 from constant31 and constant32 + name, opens it through
     * method_1478().method_14486 and decodes the bytes as UTF-8. An empty result becomes an
     * IOException naming the id.
     */
    private static String readShader(String name) throws IOException {
        class_2960 id = class_2960.method_60655(constant31(), constant32() + name);
        try (InputStream stream = class_310.method_1551().method_1478().method_14486(id)
                .orElseThrow(() -> new IOException(constant33() + id))
                .method_14482()) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * On failure the shader is deleted before throwing, so the caller receives, and then owns, an
     * id only for a successful compile.
     */
    private static int compileShader(int type, String source, String name) {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == 0) {
            String infoLog = GL20.glGetShaderInfoLog(shader, 32768);
            GL20.glDeleteShader(shader);
            throw new IllegalStateException(name + constant34() + infoLog);
        }
        return shader;
    }

    /**
     * Only the first error is logged and reported; later calls return at once, since failed
     * already keeps tick and render idle.
     */
    private static void reportError(RuntimeException e) {
        if (failed) {
            return;
        }
        failed = true;
        MrityuDemo.LOGGER.error(constant35(), new Object[]{String.valueOf(e)});
        EffectProblems.report(constant36(), constant37(), String.valueOf(e.getMessage()));
    }

    /**
     * Computes 3t² − 2t³, where t is what class_3532.method_15363 returns for (x, 0, 1); when t
     * equals x, 0.25 gives 0.15625 and 0.5 gives 0.5.
     */
    private static float smoothstep(float x) {
        float clamped = class_3532.method_15363(x, 0.0F, 1.0F);
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }

    // Decodes a constant, keyed by the lookup class name and the given name.
    private static Object olY(MethodHandles.Lookup lookup, String name, Class type, String data) {
        // The seed is the class-name hash times 31 plus the name hash, then XORed with a fixed
        // mask (* and + bind before ^). Each char is then XORed with the top 16 bits of a linear
        // congruential step, and the char assignment keeps the low 16 bits.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xCE3DDC1B;
        char[] chars = data.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            seed = seed * 1103515245 + 12345;
            chars[index] ^= seed >>> 16;
        }
        // A long packs four chars from high to low, an int packs two, and any other type becomes
        // an interned String.
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return (chars[0] << 16) | chars[1];
        }
        return new String(chars).intern();
    }

    /**
     * Decodes on first use and caches the result in cell 0. Whatever the first attempt produced,
     * the value or the LinkageError, is kept: later calls return that value or rethrow that error.
     */
    private static String constant0() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        0,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Resolves olY as a static method handle once and caches it in cell 1. Reflective lookup
     * failures are converted to matching LinkageErrors so they can be cached as well.
     */
    private static MethodHandle handle0() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(IllII.class, "olY", type0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match olY's signature exactly, or findStatic fails.
     */
    private static MethodType type0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same scheme as constant0, in cell 2, but asks olY for a long.
     */
    private static long constant1() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        2,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", long.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (long) linked.get();
    }

    /**
     * Cells are the method number plus one, from constant1 up to constant37 in cell 38; sharing an
     * index would return another constant's cached value.
     */
    private static String constant2() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        3,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant3() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        4,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant4() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        5,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant5() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        6,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant6() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        7,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant7() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        8,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant8() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        9,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant9() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        10,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant10() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        11,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 12; passes a non-empty name, which changes the seed olY derives.
     */
    private static String constant11() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "oPt", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant12() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant13() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant14() {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 16; like constant11, its non-empty name feeds into olY's seed.
     */
    private static String constant15() {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "RPt", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant16() {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant17() {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant18() {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant19() {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant20() {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant21() {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant22() {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 24; a long, used as the divisor in the link-time log.
     */
    private static long constant23() {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        24,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", long.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        return (long) linked.get();
    }

    private static String constant24() {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant25() {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant26() {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant27() {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant28() {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant29() {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant30() {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant31() {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant32() {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant33() {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant34() {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant35() {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constant36() {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Last cell, 38, of the 39 the array holds.
     */
    private static String constant37() {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38,
                        Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class,
                        ""),
                        null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Write-once cache entry holding either a value or the LinkageError raised while producing it.
     */
    private static final class Linkage {
        /**
         * One slot per cached item: 0 for constant0, 1 for handle0, and 2–38 for constant1 through
         * constant37.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(39);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets the first writer win; returning the stored entry means racing threads
         * all see the same value or error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows a cached error on every call instead of retrying.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes a bootstrap handle and accepts the result only if it is a CallSite whose target
         * type equals arguments[2]. Errors propagate; any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Rejects a handle unless it takes at least two parameters and the first is a Lookup. It
         * then invokes the handle and passes the result through identity of the class in
         * arguments[2], which converts it to that type or throws; for long.class, a boxed Long is
         * unboxed and boxed again.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Returns a LinkageError cause directly. Otherwise it maps the exception to
         * IllegalAccessError, NoSuchMethodError, NoSuchFieldError or, by default,
         * IncompatibleClassChangeError, and keeps the root cause.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Throws any Throwable without declaring it: T is inferred as an unchecked type at the
         * call site, and the cast is erased. The RuntimeException return type lets callers write
         * throw pass(t).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

/*
 * Runs a chain of GPU post-processing passes each frame and returns one composite pass that binds
 * their results. render first scales the main framebuffer size down to a fixed pixel budget and
 * builds or reuses a set of float render targets. It then draws the registered passes additively
 * into a half-size target and an optional accumulation target. A blur pyramid, a tinted upsampling
 * chain, several rotated glow steps and a small lookup chain follow, and buildPass packs their
 * texture ids into a PostPass. Static state connects the steps: setLight stores a light that
 * computeScreenPos consumes, computeStrength feeds exposure, and the Linkage cells supply string
 * and long constants on first use. Shader programs compile lazily by name and are cached, and
 * failures are remembered. Optional GPU timestamp profiling is switched on at class load.
 */
package cyou.rimuru.mrityu.Il1lI;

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
 * All state lives in plain static fields with no locking, so every member assumes it is called
 * from the render thread; render asserts this before touching GL state.
 */
public final class PostEffects {
	/**
	 * Pixel budget for the working resolution. render scales both sides by sqrt(MAX_PIXELS /
	 * (w*h)), capped at 1. For example, 2560x1440 is 3,686,400 pixels, so the scale is about 0.79
	 * and the size becomes 2022x1137. At 1920x1080 (2,073,600 pixels) the scale stays 1.
	 */
	private static final double MAX_PIXELS = 2.3e6;
	/**
	 * Used only by resize, which sizes the five glow targets to a rounded quarter of the working
	 * size.
	 */
	private static final float QUARTER = 0.250f;
	/**
	 * Used for the half-size target and in computeScreenPos to map clip-space -1..1 to texture
	 * space 0..1 (v * 0.5 + 0.5).
	 */
	private static final float HALF = 0.500f;
	/**
	 * renderGlow divides glowSource.height by this to get the unit scale for the glow steps; a
	 * 284-pixel-high glow source gives about 0.789.
	 */
	private static final float DEGREES_PER_TURN = 360.0f;
	/**
	 * Fixed size of the lut target; the same two numbers are sent to the loopback shader, so the
	 * target and the uniform stay in step only while both use these constants.
	 */
	private static final int LUT_WIDTH = 32;
	private static final int LUT_HEIGHT = 18;
	/**
	 * Names accepted directly by isKnownShader. Set.of rejects duplicate or null elements, so if
	 * two of these cells resolved to equal strings, class initialization would fail.
	 */
	private static final Set<String> KNOWN_SHADERS = Set.of(
			stringConstant0(), stringConstant1(), stringConstant2(), stringConstant3(), stringConstant4(),
			stringConstant5(), stringConstant6(), stringConstant7(), stringConstant8(), stringConstant9(),
			stringConstant10());
	/**
	 * Read once at class initialization; only whether the environment variable exists matters, not
	 * its value. Changing the environment later has no effect.
	 */
	private static final boolean PROFILING = System.getenv(stringConstant11()) != null;
	/**
	 * runPass sends SKY_HEIGHT minus the eye's y as the first component of a vec4, so a camera at
	 * y = 80 gets -15.
	 */
	private static final double SKY_HEIGHT = 65.0;
	/**
	 * Floor removed from the rain value in computeStrength before rescaling to 0..1. A value of
	 * 0.62 maps to (0.62 - 0.24) / 0.76 = 0.5, and anything at or below 0.24 maps to 0.
	 */
	private static final float MIN_BRIGHTNESS = 0.240f;
	/**
	 * Per-level weights read by the upsampling loop in renderGlow at indices 1 to 7. The level
	 * palette colour is multiplied by the weight before upload, so level 1 uses 0.3 and level 7
	 * uses 0.04.
	 */
	private static final float[] BLUR_WEIGHTS = {
			0, 0.300f, 0.240f, 0.170f, 0.120f, 0.080f, 0.050f, 0.040f };
	/**
	 * Rows of {weight, texel multiplier, angle multiplier, mix} for the chained glow steps. The
	 * middle two are multiplied by the glow scale. The texel multipliers 1, 7, 49 and 343 grow by
	 * a factor of 7, so each step reaches seven times further than the one before it.
	 */
	private static final float[][] BLOOM_PASSES = {
			{ 0, 1, 220, 0 }, { 0, 7, 220, 0 }, { 0, 49, 220, 0 }, { 0, 343, 220, 0.030f }
	};
	/**
	 * Rows of {weight, angle multiplier}. For each row, renderGlow runs three chained steps with
	 * texel spans of 1, 7 and 49 times the scale and adds the last step into glowD.
	 */
	private static final float[][] GLOW_SPOTS = { { 20, 68 }, { 80, 80 }, { 140, 68 } };
	/**
	 * 24 floats uploaded with glUniform4fv as six vec4s. The count uniform in renderGlow is
	 * PARAMS_A.length / 4 = 6, so PARAMS_B is expected to hold the same number of vec4s.
	 */
	private static final float[] PARAMS_A = {
			-0.320f, 0.030f, 0.360f, 1, -0.700f, 0.070f, 0.110f, 0.800f,
			-1.150f, 0.048f, 0.160f, 1, 0.480f, 0.022f, 0.220f, 1,
			-1.750f, 0.110f, 0.035f, 0.600f, 1.380f, 0.040f, 0.110f, 1 };
	private static final float[] PARAMS_B = {
			1, 0.780f, 0.380f, 0, 0.450f, 0.780f, 1, 0,
			0.750f, 0.550f, 1, 0, 0.750f, 1, 0.620f, 0,
			0.800f, 0.850f, 1, 0, 1, 0.620f, 0.720f, 0 };
	/**
	 * Cache of compiled programs by name. getProgram fills it; entries are not removed or
	 * recompiled anywhere in this class.
	 */
	private static final Map<String, ShaderProgram> PROGRAMS = new HashMap<>();
	/**
	 * Names whose compilation threw. getProgram returns null for them without trying again, so a
	 * broken shader is logged once rather than every frame.
	 */
	private static final Set<String> FAILED_PROGRAMS = new HashSet<>();
	/**
	 * Memo for isCustomShader that keeps false results as well as true ones, so a resource file is
	 * read at most once per name for as long as the map holds the entry.
	 */
	private static final Map<String, Boolean> PATH_CACHE = new HashMap<>();
	/**
	 * Single shared writer handed to every pass's setup callback; runPass resets its program and
	 * starting texture unit before each pass.
	 */
	private static final UniformWriter uniforms = new UniformWriter();
	/**
	 * Scratch storage for one 4x4 matrix, refilled by setUniformMatrix for each upload.
	 */
	private static final FloatBuffer MATRIX_BUFFER = BufferUtils.createFloatBuffer(16);
	/**
	 * Clear colour for every glClearBufferfv in this class. It is never written, so all targets
	 * are cleared to the same initial contents.
	 */
	private static final FloatBuffer CLEAR_BUFFER = BufferUtils.createFloatBuffer(4);
	/**
	 * Half-size target that receives the additive output of the first pass list. Created by
	 * resize; buildPass exposes it as the effects texture.
	 */
	private static RenderTarget halfTarget;
	private static RenderTarget midTarget;
	private static RenderTarget quarterTarget;
	private static RenderTarget eighthTarget;
	/**
	 * Quarter-size source for the glow steps, written by the starburst program. glowA and glowB
	 * are reused as scratch, glowC keeps the final BLOOM_PASSES result, and glowD sums the
	 * GLOW_SPOTS results.
	 */
	private static RenderTarget glowSource;
	private static RenderTarget glowA;
	private static RenderTarget glowB;
	private static RenderTarget glowC;
	private static RenderTarget glowD;
	/**
	 * Half-size target written last by the finishB program from the tiny target's data.
	 */
	private static RenderTarget blurBase;
	/**
	 * 32x18 RGBA32F target with nearest filtering written by the shadowMap program, then read
	 * texel by texel by the loopback program.
	 */
	private static RenderTarget lut;
	/**
	 * 2x1 RGBA32F target written by the loopback program and read by finishB.
	 */
	private static RenderTarget tiny;
	/**
	 * Reset to false at the start of each render. bindAccum sets it when it clears accumTarget. It
	 * then decides whether renderGlow adds accumTarget into the blur and whether buildPass binds
	 * accumTarget or halfTarget as the combined texture.
	 */
	private static boolean accumCleared;
	/**
	 * Created lazily at the full working size by bindAccum. It is released by releaseTargets and
	 * set to null there, so after a resize it is recreated at the new size on next use.
	 */
	private static RenderTarget accumTarget;
	private static RenderTarget overlayTarget;
	/**
	 * Blur pyramid indexed by level 1 to 7, where level l is the working size shifted right by l.
	 * Slot 0 is never filled and stays null.
	 */
	private static final RenderTarget[] levels = new RenderTarget[8];
	/**
	 * Upsampling targets indexed 1 to 6, each matching the size of the same-level entry in levels;
	 * slot 0 stays null.
	 */
	private static final RenderTarget[] upLevels = new RenderTarget[7];
	/**
	 * Vertex array bound for every full-screen draw. Draws use three vertices and no vertex
	 * buffers are set up, so the vertex shaders must produce the triangle positions themselves.
	 */
	private static int vao;
	/**
	 * Sampler objects created once in resize; both clamp to edge and turn off depth comparison.
	 */
	private static int linearSampler;
	private static int nearestSampler;
	/**
	 * Working size last passed to resize. It is 0 until the first resize, which forces the first
	 * call to build every target.
	 */
	private static int width;
	private static int height;
	/**
	 * 1x1 half-float target used only by probe. It is created on the first probe and kept for
	 * later probes.
	 */
	private static int fbo;
	private static int fboTexture;
	/**
	 * Strength computed by computeStrength at the start of render. It is read later by palette,
	 * bindTarget, runPass, the mist calls and buildPass, so it must be set before any of them run.
	 */
	private static float exposure;
	/**
	 * World-space light position stored by setLight. computeScreenPos consumes it and zeroes the
	 * stored sizes each frame, so setLight has to be called again before every render for the
	 * light to stay visible.
	 */
	private static double lightX;
	private static double lightY;
	private static double lightZ;
	/**
	 * Largest screen size and render size from the accepted setLight call; lightSizeMin also
	 * serves as the threshold that later calls in the same frame must beat.
	 */
	private static float lightSizeMax;
	private static float lightSizeMin;
	/**
	 * Output of computeScreenPos as {u, v, inner radius, outer radius}, with u and v in 0..1
	 * texture space. It is all zeros when there is no light or the light is behind the camera.
	 */
	private static final float[] lightScreen = new float[4];
	/**
	 * Upper limit for the outer radius in computeScreenPos; the inner radius is scaled by the same
	 * factor so their ratio is kept.
	 */
	private static final float MAX_SCREEN_SIZE = 3.0f;
	/**
	 * Scratch matrix and vector reused by computeScreenPos to avoid allocating per frame.
	 */
	private static final Matrix4f tmpMatrix = new Matrix4f();
	private static final Vector4f tmpVector = new Vector4f();
	/**
	 * One label per interval between the five timestamp markers 0 to 4 written by markQuery; label
	 * i covers marker i to marker i+1.
	 */
	private static final String[] PROFILE_LABELS = {
			stringConstant12(), stringConstant13(), stringConstant14(), stringConstant15() };
	/**
	 * Two frames of five timestamp query ids. The current frame writes one row while
	 * collectQueries reads the other, so reading results does not wait on the frame just
	 * submitted.
	 */
	private static final int[][] queries = new int[2][PROFILE_LABELS.length + 1];
	/**
	 * Marks a row as written by a completed render. collectQueries clears the flag only once the
	 * results are available.
	 */
	private static final boolean[] queryPending = new boolean[2];
	private static int queryFrame;
	/**
	 * Accumulates {sum ms, samples, max ms} per label. A LinkedHashMap keeps the order in which
	 * labels first appeared, so log lines list stages in a stable order.
	 */
	private static final Map<String, double[]> profileStats = new LinkedHashMap<>();
	/**
	 * Starts at 0, so the first logProfile call compares System.nanoTime() with 0 to decide
	 * whether to log.
	 */
	private static long lastLogNanos;
	private static int shaderPassCount;

	/**
	 * No instances; every member is static.
	 */
	private PostEffects() {
	}

	/**
	 * A name counts as known when it is in KNOWN_SHADERS, equals one extra constant, or passes the
	 * resource-file check in isCustomShader.
	 */
	public static boolean isKnownShader(String name) {
		return KNOWN_SHADERS.contains(name) || stringConstant16().equals(name) || isCustomShader(name);
	}

	/**
	 * Only names starting with one of three prefixes are looked up. Other names return false
	 * immediately and are not added to PATH_CACHE.
	 */
	private static boolean isCustomShader(String name) {
		if (!(name.startsWith(stringConstant17()) || name.startsWith(stringConstant18())
				|| name.startsWith(stringConstant19())))
			return false;
		// The resource id is built from a namespace constant plus prefix + name + suffix. The
		// result is decided by the first line that is neither blank nor starts with the comment
		// marker: it must equal the expected text exactly after trimming. A missing resource, an
		// empty or comment-only file, or any exception while reading gives false, and the false
		// result is cached too.
		return PATH_CACHE.computeIfAbsent(name, n -> {
			class_2960 id = class_2960.method_60655(stringConstant20(),
					stringConstant22() + n + stringConstant21());
			// method_14486 returns an empty Optional when the resource manager has no such file,
			// which is the cheap false path.
			Optional<class_3298> res = class_310.method_1551().method_1478().method_14486(id);
			if (res.isEmpty())
				return false;
			try (InputStream in = res.get().method_14482()) {
				// The whole file is read as UTF-8 and split by a regular expression taken from a
				// cell constant.
				String[] lines = new String(in.readAllBytes(), StandardCharsets.UTF_8).split(stringConstant23());
				for (String line : lines) {
					String trimmed = line.trim();
					if (trimmed.isEmpty() || trimmed.startsWith(stringConstant24()))
						continue;
					// Returns on the first meaningful line, so later lines never affect the
					// result.
					return trimmed.equals(stringConstant25());
				}
			} catch (Exception e) {
				return false;
			}
			return false;
		});
	}

	/**
	 * Checks that a shader can be used by compiling it and drawing one triangle into a 1x1 target.
	 * One special name is handed to IIl1I.do_() instead and skips all GL work here. GL errors are
	 * not queried, so true means only that compilation succeeded and the draw was issued and
	 * finished without a Java exception.
	 */
	public static boolean probe(String name) {
		if (stringConstant26().equals(name))
			return IIl1I.do_();
		// GL state is captured before any binding changes and restored in the finally block,
		// including on the false return and when an exception is thrown.
		PostFxRenderer.GlState state = PostFxRenderer.GlState.capture();
		try {
			ShaderProgram program = getProgram(name);
			if (program == null)
				return false;
			// The 1x1 target is created on the first successful compile. Its texture setup uses no
			// initial data, so the pixel contents are never read.
			if (fbo == 0) {
				fbo = GL30.glGenFramebuffers();
				fboTexture = GL11.glGenTextures();
				configureTexture(fboTexture, 1, 1, GL30.GL_RGBA16F, GL11.GL_LINEAR);
				GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, fbo);
				GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D,
						fboTexture, 0);
				GL11.glDrawBuffer(GL30.GL_COLOR_ATTACHMENT0);
			}
			if (vao == 0)
				vao = GL30.glGenVertexArrays();
			// Depth, blending, culling and scissor are turned off so that no leftover caller state
			// can discard the test triangle.
			GL11.glDisable(GL11.GL_DEPTH_TEST);
			GL11.glDepthMask(false);
			GL11.glDisable(GL11.GL_BLEND);
			GL11.glDisable(GL11.GL_CULL_FACE);
			GL11.glDisable(GL11.GL_SCISSOR_TEST);
			GL11.glColorMask(true, true, true, true);
			GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, fbo);
			GL11.glViewport(0, 0, 1, 1);
			GL30.glBindVertexArray(vao);
			GL20.glUseProgram(program.id);
			GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
			// glFinish blocks until the GPU has run the draw, so costly driver work happens inside
			// the probe rather than in the first real frame.
			GL11.glFinish();
			return true;
		} finally {
			state.restore();
		}
	}

	/**
	 * Returns the cached program, compiles it on first request, or returns null for names that
	 * failed before. The name is joined to a path prefix and used both as the program label and as
	 * the source location. Compile time is logged as elapsed nanoseconds divided by a cell
	 * constant.
	 */
	static ShaderProgram getProgram(String name) {
		ShaderProgram p = PROGRAMS.get(name);
		if (p == null && !FAILED_PROGRAMS.contains(name)) {
			try {
				long t0 = System.nanoTime();
				String vertex = stringConstant27() + name;
				p = ShaderProgram.compile(vertex, ShaderProgram.readSource(vertex));
				PROGRAMS.put(name, p);
				MrityuDemo.LOGGER.info(stringConstant28(), name, (System.nanoTime() - t0) / longConstant29());
			} catch (Exception e) {
				FAILED_PROGRAMS.add(name);
				MrityuDemo.LOGGER.error(stringConstant30(), name, e.getMessage());
			}
		}
		return p;
	}

	/**
	 * Returns 0 when there is no world or when I1ll.if__2() is true; render stores the same flag
	 * as its submerged value. Otherwise the rain value is remapped above MIN_BRIGHTNESS, and a
	 * null value counts as 1, giving full strength. When either location flag is set, the result
	 * is multiplied by the light sampled at the eye.
	 */
	public static float computeStrength(class_310 client, class_243 eye) {
		if (client.field_1687 == null || I1ll.if__2())
			return 0;
		Float rainGrad = lI1Il.do_(client.field_1687);
		float amount = Math.max(0, Math.min(1,
				((rainGrad == null ? 1 : rainGrad) - MIN_BRIGHTNESS) / (1 - MIN_BRIGHTNESS)));
		boolean inside = Illl1.do__4() || ClientStandState.isNearStand();
		// The condition is just inside. For example, amount 0.5 with sampled light 0.6 gives 0.3,
		// while outside the result is 0.5.
		return (inside ? 1 : 0) != 0 ? amount * sampleLight(client.field_1687, eye) : amount;
	}

	/**
	 * Samples light of type class_1944.field_9284 trilinearly at the eye. Shifting by 0.5 puts
	 * sample points at block centres, and the eight corner weights add up to 1. The sum of levels
	 * is divided by 15 and clamped to 0..1.
	 */
	private static float sampleLight(class_1937 world, class_243 eye) {
		double x = eye.field_1352 - 0.5;
		double y = eye.field_1351 - 0.5;
		double z = eye.field_1350 - 0.5;
		int x0 = class_3532.method_15357(x);
		int y0 = class_3532.method_15357(y);
		int z0 = class_3532.method_15357(z);
		// Fractional offsets from the lower corner. For an eye at (10.75, 64.5, 3.5), x = 10.25
		// gives x0 = 10 and fx = 0.25, while fy and fz are 0. Only corners (10,64,3) and (11,64,3)
		// get weight, 0.75 and 0.25. With levels 15 and 7 the sum is 13, and 13 / 15 gives 0.867.
		double fx = x - x0, fy = y - y0, fz = z - z0;
		double sum = 0;
		class_2338.class_2339 pos = new class_2338.class_2339();
		for (int i = 0; i < 8; i++) {
			// Bit 0 of i picks the x corner, bit 1 the y corner and bit 2 the z corner; i = 5
			// (binary 101) is the corner at +x, +z.
			int dx = i & 1, dy = (i >> 1) & 1, dz = (i >> 2) & 1;
			double w = (dx == 1 ? fx : 1 - fx) * (dy == 1 ? fy : 1 - fy) * (dz == 1 ? fz : 1 - fz);
			// One mutable position is reused for all eight lookups to avoid allocating.
			pos.method_10103(x0 + dx, y0 + dy, z0 + dz);
			sum += w * world.method_8314(class_1944.field_9284, pos);
		}
		return (float) Math.max(0, Math.min(1, sum / 15));
	}

	/**
	 * computeScreenPos runs before any early return, so a stored light is consumed even on frames
	 * that produce no pass. The locals named lightX, lightY, lightSizeMin and lightSizeMax hide
	 * the static fields and hold screen-space values, not world coordinates.
	 */
	public static PostPass render(Matrix4f proj, Matrix4f view, class_243 eye, float tickDelta) {
		computeScreenPos(proj, view, eye);
		float lightX = lightScreen[0], lightY = lightScreen[1];
		float lightSizeMin = lightScreen[2], lightSizeMax = lightScreen[3];
		// Nothing further runs unless IIllI.do__6() is true; from here on, every exit path calls
		// IIllI.if_().
		if (!IIllI.do__6())
			return null;
		class_310 client = class_310.method_1551();
		class_276 fb = client.method_1522();
		// The pattern match fails when the lookup returns null or another type, and the method
		// then returns null after calling IIllI.if_().
		if (!(lIIlI.do_(fb) instanceof lIIlI color)) {
			IIllI.if_();
			return null;
		}
		if (!(lIIlI.if_(fb) instanceof lIIlI depth)) {
			IIllI.if_();
			return null;
		}
		// Checked only after the cheap early returns; everything below issues GL calls.
		RenderSystem.assertOnRenderThread();
		exposure = computeStrength(client, eye);
		float submerged = I1ll.if__2() ? 1 : 0;
		float modifierWarp = IIlll.do__6();
		// 0 when any registered pass uses a program with the custom prefix, otherwise 1; the value
		// goes to the composite pass unchanged.
		float vanillaPost = hasCustomPasses() ? 0 : 1;

		// Must be reset before renderPasses so that bindAccum clears accumTarget once on its first
		// use this frame.
		accumCleared = false;
		PostFxRenderer.GlState state = PostFxRenderer.GlState.capture();
		// Blend functions, blend equations, the array buffer and the pixel unpack buffer are read
		// here and set back in the finally block before state.restore().
		int oldSrcRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
		int oldDstRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
		int oldSrcAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
		int oldDstAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
		int oldBlendEq = GL11.glGetInteger(GL20.GL_BLEND_EQUATION_RGB);
		int oldBlendEqAlpha = GL11.glGetInteger(GL20.GL_BLEND_EQUATION_ALPHA);
		int oldArrayBuffer = GL11.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING);
		int oldPixelUnpack = GL11.glGetInteger(GL21.GL_PIXEL_UNPACK_BUFFER_BINDING);
		boolean headless = false;
		try {
			// With a pixel unpack buffer bound, the 0L data pointer in configureTexture would be
			// read as an offset into that buffer. Unbinding makes it mean no initial data while
			// targets are created.
			GL15.glBindBuffer(GL21.GL_PIXEL_UNPACK_BUFFER, 0);
			double scale = Math.min(1,
					Math.sqrt(MAX_PIXELS / Math.max(1, (double) fb.field_1482 * fb.field_1481)));
			// Sizes are clamped to at least 2, so even a degenerate framebuffer yields a half-size
			// target of at least 1 pixel.
			resize(Math.max(2, (int) (fb.field_1482 * scale)), Math.max(2, (int) (fb.field_1481 * scale)));
			GL11.glDisable(GL11.GL_SCISSOR_TEST);
			GL11.glDisable(GL11.GL_DEPTH_TEST);
			GL11.glDepthMask(false);
			GL11.glDisable(GL11.GL_CULL_FACE);
			GL11.glColorMask(true, true, true, true);
			GL30.glBindVertexArray(vao);
			IIlI1.if__3(eye);
			// The previous frame's timestamps are read before this frame writes its own row, and
			// marker 0 opens the timed range.
			if (PROFILING) {
				collectQueries();
				shaderPassCount = IIllI.do__7().size() + IIllI.if__2().size();
				markQuery(0);
			}
			// Order matters: renderPasses may set accumCleared through bindAccum, and renderGlow
			// reads it to decide whether to blend the accumulation target.
			renderPasses(color.do__2(), depth.do__2(), proj, view, eye, tickDelta, submerged);
			renderGlow(accumCleared);
			if (PROFILING) {
				// The row is flagged as pending and the frame index flips, so the next
				// collectQueries reads these timestamps while the next frame writes the other row.
				queryPending[queryFrame] = true;
				queryFrame ^= 1;
				logProfile();
			}
			// Set only after every pass finished; the return value depends on it.
			headless = true;
		} catch (RuntimeException e) {
			MrityuDemo.LOGGER.error(stringConstant31(), e);
		} finally {
			IIllI.if_();
			// bindTexture attaches sampler objects to units, and a bound sampler overrides a
			// texture's own filter and wrap settings. Units 0 to 15 are cleared so later drawing
			// uses each texture's own parameters.
			for (int binding = 0; binding < 16; binding++)
				GL33.glBindSampler(binding, 0);
			GL14.glBlendFuncSeparate(oldSrcRgb, oldDstRgb, oldSrcAlpha, oldDstAlpha);
			GL20.glBlendEquationSeparate(oldBlendEq, oldBlendEqAlpha);
			GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, oldArrayBuffer);
			GL15.glBindBuffer(GL21.GL_PIXEL_UNPACK_BUFFER, oldPixelUnpack);
			state.restore();
		}
		// Null when any pass failed, so callers never receive a pass that points at half-written
		// targets.
		return !headless ? null : buildPass(modifierWarp, vanillaPost, lightX, lightY, lightSizeMin, lightSizeMax);
	}

	/**
	 * Keeps the candidate with the largest renderSize seen since the last computeScreenPos reset.
	 * Calls with a null position, a renderSize of 0 or less, or a screenSize not above renderSize
	 * are ignored. For example, after sizes 2.0 then 1.5, the second call is dropped.
	 */
	public static void setLight(class_243 pos, float screenSize, float renderSize) {
		if ((pos != null && renderSize > 0 && screenSize > renderSize && !(renderSize <= lightSizeMin))) {
			lightX = pos.field_1352;
			lightY = pos.field_1351;
			lightZ = pos.field_1350;
			lightSizeMax = screenSize;
			lightSizeMin = renderSize;
		}
	}

	/**
	 * Consumes the stored light and writes lightScreen. The camera-relative position is projected
	 * with proj*view. A clip w of 0.05 or less means the point is behind or too close to the
	 * camera, and lightScreen stays zero.
	 */
	private static void computeScreenPos(Matrix4f proj, Matrix4f view, class_243 eye) {
		lightScreen[0] = lightScreen[1] = lightScreen[2] = lightScreen[3] = 0;
		float lsMin = lightSizeMin, lsMax = lightSizeMax;
		lightSizeMin = lightSizeMax = 0;
		if (lsMin <= 0)
			return;
		tmpMatrix.set(proj).mul(view);
		tmpVector.set((float) (lightX - eye.field_1352), (float) (lightY - eye.field_1351),
				(float) (lightZ - eye.field_1350), 1);
		tmpMatrix.transform(tmpVector);
		if (tmpVector.w <= 0.050f)
			return;
		// Converts a world-space size at depth w into a fraction of screen height. With m11 =
		// 1.732 (a 60 degree vertical field of view) and w = 10, k is about 0.0866, so sizes 5 and
		// 20 become radii of about 0.433 and 1.732.
		float k = proj.m11() / tmpVector.w * HALF;
		float rMin = lsMin * k, rMax = lsMax * k;
		// The outer radius is capped at MAX_SCREEN_SIZE and the inner radius shrinks by the same
		// factor. For example, rMax 6 and rMin 2 become 3 and 1.
		if (rMax > MAX_SCREEN_SIZE) {
			rMin *= MAX_SCREEN_SIZE / rMax;
			rMax = MAX_SCREEN_SIZE;
		}
		lightScreen[0] = tmpVector.x / tmpVector.w * HALF + HALF;
		lightScreen[1] = tmpVector.y / tmpVector.w * HALF + HALF;
		lightScreen[2] = rMin;
		lightScreen[3] = rMax;
	}

	/**
	 * Scans both pass lists for a program name starting with a prefix constant; one match is
	 * enough to turn off the vanilla-post flag in render.
	 */
	private static boolean hasCustomPasses() {
		for (PostPass s : IIllI.do__7())
			if (s.program().startsWith(stringConstant32()))
				return true;
		for (PostPass s : IIllI.if__2())
			if (s.program().startsWith(stringConstant33()))
				return true;
		return false;
	}

	/**
	 * Texture ids and scalars are copied into locals now because the lambda runs later, when the
	 * static fields may hold other values. The combined texture is accumTarget only when it was
	 * cleared this frame; otherwise halfTarget is bound a second time under that name.
	 */
	private static PostPass buildPass(float modifierWarp, float vanillaPost, float lightX, float lightY,
			float lightSizeMin, float lightSizeMax) {
		int effectsTex = halfTarget.tex;
		boolean useAccum = accumCleared;
		int combinedTex = useAccum ? accumTarget.tex : halfTarget.tex;
		int glowTex = upLevels[1].tex;
		int bloomTex = levels[1].tex;
		int raysTex = eighthTarget.tex;
		int depthGlowTex = glowC.tex;
		int overlayTex = glowD.tex;
		int groundMistTex = blurBase.tex;
		int altCausticTex = tiny.tex;
		float strength = exposure;
		// Each glTexture call goes through the Uniforms instance the caller provides, in the order
		// written here.
		return new PostPass(stringConstant34(), u -> {
			u.glTexture(stringConstant35(), effectsTex);
			u.glTexture(stringConstant36(), glowTex);
			u.glTexture(stringConstant37(), bloomTex);
			u.glTexture(stringConstant38(), raysTex);
			u.glTexture(stringConstant39(), depthGlowTex);
			u.glTexture(stringConstant40(), overlayTex);
			u.glTexture(stringConstant41(), groundMistTex);
			u.glTexture(stringConstant42(), altCausticTex);
			u.glTexture(stringConstant43(), combinedTex);
			u.f1(stringConstant44(), strength);
			u.f1(stringConstant45(), 7);
			u.f1(stringConstant46(), modifierWarp);
			u.f1(stringConstant47(), vanillaPost);
			u.f1(stringConstant48(), useAccum ? 1 : 0);
			u.f4(stringConstant49(), lightX, lightY, lightSizeMin, lightSizeMax);
		});
	}

	/**
	 * The inverse and combined matrices are built once and shared by every pass this frame.
	 * runPass never binds a framebuffer, so the caller binds halfTarget for the first list, and
	 * bindAccum binds accumTarget for the second.
	 */
	private static void renderPasses(int sceneTex, int sceneDepthTex, Matrix4f proj, Matrix4f view, class_243 eye,
			float tickDelta, float underwater) {
		Matrix4f invProj = new Matrix4f(proj).invert();
		Matrix4f invView = new Matrix4f(view).invert();
		Matrix4f viewProj = new Matrix4f(proj).mul(view);
		GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, halfTarget.fbo);
		GL11.glViewport(0, 0, halfTarget.width, halfTarget.height);
		// halfTarget is cleared and additive ONE/ONE blending is enabled, so every pass in the
		// first list sums into it regardless of list order.
		GL30.glClearBufferfv(GL11.GL_COLOR, 0, CLEAR_BUFFER);
		GL11.glEnable(GL11.GL_BLEND);
		GL20.glBlendEquationSeparate(GL14.GL_FUNC_ADD, GL14.GL_FUNC_ADD);
		GL14.glBlendFuncSeparate(GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ONE);
		for (PostPass s : IIllI.do__7())
			runPass(s, halfTarget, sceneTex, sceneDepthTex, invProj, invView, viewProj, eye, tickDelta, underwater);
		// accumTarget is created and cleared only when the second list has entries, which keeps
		// accumCleared false on frames without such passes.
		if (!IIllI.if__2().isEmpty()) {
			bindAccum();
			for (PostPass s : IIllI.if__2())
				runPass(s, accumTarget, sceneTex, sceneDepthTex, invProj, invView, viewProj, eye, tickDelta, underwater);
		}
		// The mist program is compiled only while IIl1l.do__12() is true, and the block runs only
		// when compilation succeeded and IIl1I.if_() is true.
		ShaderProgram mistProgram = IIl1l.do__12() ? getProgram(stringConstant50()) : null;
		if (mistProgram != null && IIl1I.if_()) {
			bindAccum();
			// Created once at the working size with nearest filtering; releaseTargets drops it so
			// the next use after a resize recreates it.
			if (overlayTarget == null)
				overlayTarget = createTarget(width, height, GL30.GL_RGBA16F, GL11.GL_NEAREST);
			GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, overlayTarget.fbo);
			GL11.glViewport(0, 0, overlayTarget.width, overlayTarget.height);
			GL30.glClearBufferfv(GL11.GL_COLOR, 0, CLEAR_BUFFER);
			float projM11 = proj.m11();
			IIl1I.do__2(sceneDepthTex, nearestSampler, viewProj, invProj, projM11, eye, overlayTarget.width,
					overlayTarget.height, exposure);
			GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, accumTarget.fbo);
			GL11.glViewport(0, 0, accumTarget.width, accumTarget.height);
			// Blending is still additive from the setup above, so the mist draw adds the overlay
			// into accumTarget instead of replacing its contents.
			GL20.glUseProgram(mistProgram.id);
			bindTextureUniform(mistProgram, stringConstant51(), 0, overlayTarget.tex, nearestSampler);
			int gradientLocation = mistProgram.location(stringConstant52());
			if (gradientLocation >= 0)
				GL20.glUniform1f(gradientLocation, IIl1l.do__14());
			GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
			IIl1I.if__2(sceneDepthTex, nearestSampler, viewProj, invProj, projM11, eye, accumTarget.width,
					accumTarget.height, exposure);
		}
		// Blending is turned off before renderGlow, whose steps overwrite their targets except
		// where they re-enable blending themselves.
		GL11.glDisable(GL11.GL_BLEND);
		markQuery(1);
	}

	/**
	 * Binds accumTarget as the draw target and sets the viewport, creating the target on first
	 * use. The clear happens only on the first call after render resets accumCleared, so later
	 * callers in the same frame add to it.
	 */
	private static void bindAccum() {
		if (accumTarget == null)
			accumTarget = createTarget(width, height, GL30.GL_RGBA16F, GL11.GL_LINEAR);
		GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, accumTarget.fbo);
		GL11.glViewport(0, 0, accumTarget.width, accumTarget.height);
		if (!accumCleared) {
			GL30.glClearBufferfv(GL11.GL_COLOR, 0, CLEAR_BUFFER);
			accumCleared = true;
		}
	}

	/**
	 * Draws one pass into whatever framebuffer is bound; target is used only for the resolution
	 * uniform. A pass whose program failed is skipped silently. The parameter named light receives
	 * the underwater value from renderPasses.
	 */
	private static void runPass(PostPass pass, RenderTarget target, int sceneTex, int sceneDepthTex,
			Matrix4f invProj, Matrix4f invView, Matrix4f viewProj, class_243 eye, float tickDelta, float light) {
		ShaderProgram program = getProgram(pass.program());
		if (program == null)
			return;
		GL20.glUseProgram(program.id);
		// The shared writer is pointed at this program and starts at unit 3, so textures bound by
		// the pass's setup take units 3 to 15 and never clash with the scene, depth and optional
		// third texture on units 0 to 2.
		uniforms.program = program;
		uniforms.textureUnit = 3;
		bindTexture(0, sceneTex, linearSampler);
		bindTexture(1, sceneDepthTex, nearestSampler);
		setUniformInt(program, stringConstant53(), 0);
		setUniformInt(program, stringConstant54(), 1);
		int fogTexture = IIlI1.do_();
		// Unit 2 and its sampler uniform are set only when IIlI1.do_() returns a nonzero texture;
		// otherwise the shader's sampler keeps whatever unit it had before.
		if (fogTexture != 0) {
			bindTexture(2, fogTexture, nearestSampler);
			setUniformInt(program, stringConstant55(), 2);
		}
		int minX = IIlI1.if_();
		int minZ = IIlI1.for_();
		// The first two components give the grid origin relative to the eye. The last two give the
		// origin wrapped into 0..511 with floorMod, which stays non-negative: minX = -700 gives
		// 324, not -188.
		uniforms.f4(stringConstant56(), (float) (minX - eye.field_1352), (float) (minZ - eye.field_1350),
				Math.floorMod(minX, 512), Math.floorMod(minZ, 512));
		// The flag is 1 only when IIlI1.do__2() is true and a texture was bound on unit 2.
		uniforms.f2(stringConstant57(), IIlI1.do__2() && fogTexture != 0 ? 1 : 0, (float) eye.field_1351);
		setUniformMatrix(program, stringConstant58(), invProj);
		setUniformMatrix(program, stringConstant59(), invView);
		setUniformMatrix(program, stringConstant60(), viewProj);
		uniforms.f2(stringConstant61(), target.width, target.height);
		uniforms.f1(stringConstant62(), tickDelta);
		uniforms.f1(stringConstant63(), exposure);
		uniforms.f4(stringConstant64(), (float) (SKY_HEIGHT - eye.field_1351), light, 0, 0);
		uniforms.f1(stringConstant65(), 0);
		// Setup runs after all the defaults, so a pass can overwrite any of the uniforms set above
		// by using the same name.
		pass.setup().accept(uniforms);
		GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
	}

	/**
	 * Every program must compile; if any is missing, the IllegalStateException makes render log
	 * the failure and return null. Markers 2, 3 and 4 split the method into the pyramid, glow and
	 * lookup stages for profiling.
	 */
	private static void renderGlow(boolean fogOnEffects) {
		ShaderProgram blur = getProgram(stringConstant66());
		ShaderProgram accum = getProgram(stringConstant67());
		ShaderProgram bloom = getProgram(stringConstant68());
		ShaderProgram starburst = getProgram(stringConstant69());
		ShaderProgram finishA = getProgram(stringConstant70());
		ShaderProgram shadowMap = getProgram(stringConstant71());
		ShaderProgram loopback = getProgram(stringConstant72());
		ShaderProgram finishB = getProgram(stringConstant73());
		if (blur == null || accum == null || bloom == null || starburst == null
				|| finishA == null || shadowMap == null || loopback == null || finishB == null)
			throw new IllegalStateException(stringConstant98());
		// The first blur reads the half-size pass output into levels[1]. When the accumulation
		// target was used, a second blur is added on top with ONE/ONE blending.
		drawPass(blur, levels[1], 1, stringConstant74(), halfTarget.tex);
		if (fogOnEffects) {
			GL11.glEnable(GL11.GL_BLEND);
			GL20.glBlendEquationSeparate(GL14.GL_FUNC_ADD, GL14.GL_FUNC_ADD);
			GL14.glBlendFuncSeparate(GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ONE);
			drawPass(blur, levels[1], 1, stringConstant75(), accumTarget.tex);
			GL11.glDisable(GL11.GL_BLEND);
		}
		// levels[1] goes through the accum program into midTarget, and midTarget rather than
		// levels[1] feeds levels[2]. Each later level then halves the one before it.
		drawPass(accum, midTarget, 0, stringConstant76(), levels[1].tex);
		drawPass(blur, levels[2], 0, stringConstant77(), midTarget.tex);
		for (int l = 3; l <= 7; l++)
			drawPass(blur, levels[l], 0, stringConstant78(), levels[l - 1].tex);
		// Upsampling goes from coarse to fine. Level 6 combines levels[6] with the coarsest
		// levels[7]. Each finer level combines its own pyramid level with the upLevels result
		// above it, and level 1 uses midTarget. The result ends in upLevels[1].
		for (int l = 6; l >= 1; l--) {
			bindTarget(bloom, upLevels[l]);
			int fineTex = l == 1 ? midTarget.tex : levels[l].tex;
			int coarseTex = l == 6 ? levels[7].tex : upLevels[l + 1].tex;
			bindTextureUniform(bloom, stringConstant79(), 0, fineTex, linearSampler);
			bindTextureUniform(bloom, stringConstant80(), 1, coarseTex, linearSampler);
			// The fine tint is the level palette times the level weight. At exposure 0, level 1
			// gives (1.16, 0.97, 0.74) * 0.3 = (0.348, 0.291, 0.222).
			float[] color = palette(l);
			setUniformVec4(bloom, stringConstant81(), color[0] * BLUR_WEIGHTS[l], color[1] * BLUR_WEIGHTS[l],
					color[2] * BLUR_WEIGHTS[l], 0.0f);
			// Only the first, coarsest step tints the coarse input with the level-7 palette and
			// weight. Later steps pass white, so colour added earlier is not tinted twice.
			if (l == 6) {
				float[] deep = palette(7);
				setUniformVec4(bloom, stringConstant82(), deep[0] * BLUR_WEIGHTS[7], deep[1] * BLUR_WEIGHTS[7],
						deep[2] * BLUR_WEIGHTS[7], 0.0f);
			} else
				setUniformVec4(bloom, stringConstant83(), 1, 1, 1, 0);
			GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
		}
		// A separate quarter and eighth chain is built from levels[1]; eighthTarget then feeds the
		// starburst, the lookup chain and buildPass.
		drawPass(blur, quarterTarget, 0, stringConstant84(), levels[1].tex);
		drawPass(blur, eighthTarget, 0, stringConstant85(), quarterTarget.tex);
		markQuery(2);
		bindTarget(starburst, glowSource);
		bindTextureUniform(starburst, stringConstant86(), 0, levels[1].tex, linearSampler);
		bindTextureUniform(starburst, stringConstant87(), 1, eighthTarget.tex, linearSampler);
		GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
		// All glow spans are in units of glowSource.height / 360. A 284-pixel-high glow source
		// gives about 0.789 per unit.
		float scale = glowSource.height / DEGREES_PER_TURN;
		int input = glowSource.tex;
		for (int pass = 0; pass < BLOOM_PASSES.length; pass++) {
			// Passes 0 and 2 write glowA, pass 1 writes glowB, and the last pass writes glowC.
			// Each step reads the previous output, so glowC holds the full chain.
			RenderTarget dst = pass == BLOOM_PASSES.length - 1 ? glowC : (pass % 2 == 0 ? glowA : glowB);
			drawGlowStep(finishA, dst, input, BLOOM_PASSES[pass][0], BLOOM_PASSES[pass][1] * scale,
					BLOOM_PASSES[pass][2] * scale, BLOOM_PASSES[pass][3]);
			input = dst.tex;
		}
		// Clears ignore the viewport, and scissor was disabled in render, so the whole of glowD is
		// cleared even before drawGlowStep sets its viewport.
		GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, glowD.fbo);
		GL30.glClearBufferfv(GL11.GL_COLOR, 0, CLEAR_BUFFER);
		// glowA and glowB are overwritten here as scratch, which is why only glowC and glowD keep
		// results. Blending is enabled only for the last step of each spot, so the three spots add
		// up in glowD.
		for (float[] rgb : GLOW_SPOTS) {
			drawGlowStep(finishA, glowA, glowSource.tex, rgb[0], scale, rgb[1] * scale, 0);
			drawGlowStep(finishA, glowB, glowA.tex, rgb[0], 7 * scale, rgb[1] * scale, 0);
			GL11.glEnable(GL11.GL_BLEND);
			GL20.glBlendEquationSeparate(GL14.GL_FUNC_ADD, GL14.GL_FUNC_ADD);
			GL14.glBlendFuncSeparate(GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ONE);
			drawGlowStep(finishA, glowD, glowB.tex, rgb[0], 49 * scale, rgb[1] * scale, 0.110f);
			GL11.glDisable(GL11.GL_BLEND);
		}
		markQuery(3);
		bindTarget(shadowMap, lut);
		bindTextureUniform(shadowMap, stringConstant88(), 0, eighthTarget.tex, linearSampler);
		// The integer uniform is set to 5 with no location check; a location of -1 makes
		// glUniform1i a no-op.
		GL20.glUniform1i(shadowMap.location(stringConstant89()), 5);
		GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
		bindTarget(loopback, tiny);
		bindTextureUniform(loopback, stringConstant90(), 0, lut.tex, nearestSampler);
		bindTextureUniform(loopback, stringConstant91(), 1, eighthTarget.tex, linearSampler);
		// The loopback program reads lut with nearest filtering and receives its 32x18 size, so it
		// can address individual texels.
		GL20.glUniform2i(loopback.location(stringConstant92()), LUT_WIDTH, LUT_HEIGHT);
		GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
		bindTarget(finishB, blurBase);
		bindTextureUniform(finishB, stringConstant93(), 0, tiny.tex, nearestSampler);
		GL20.glUniform4fv(finishB.location(stringConstant94()), PARAMS_A);
		GL20.glUniform4fv(finishB.location(stringConstant95()), PARAMS_B);
		// The count matches the six vec4s in each parameter array.
		GL20.glUniform1i(finishB.location(stringConstant96()), PARAMS_A.length / 4);
		// The fourth component is 0 and the first three come from IIlll.
		setUniformVec4(finishB, stringConstant97(), IIlll.if_(), IIlll.for_(), IIlll.int_(), 0);
		GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
		markQuery(4);
	}

	/**
	 * Uses the exposure stored by render, so it must not be called before render sets it for the
	 * frame.
	 */
	private static float[] palette(int level) {
		return paletteFor(level, exposure);
	}

	/**
	 * Returns a new RGB array for a pyramid level. Levels 1, 2 and 3 have their own base tints,
	 * and any other level uses the default (0.9, 0.99, 1.12). Each channel moves toward 1 by t = s
	 * * 0.7. For s = 1 at level 1, t = 0.7 and the result is (1.048, 0.991, 0.922).
	 */
	static float[] paletteFor(int level, float s) {
		float r = 0.900f, g = 0.990f, b = 1.120f;
		if (level == 1) {
			r = 1.160f;
			g = 0.970f;
			b = 0.740f;
		} else if (level == 2) {
			r = 1.100f;
			g = 0.990f;
			b = 0.820f;
		} else if (level == 3) {
			r = 1.000f;
			g = 1;
			b = 0.980f;
		}
		float t = s * 0.700f;
		return new float[] {
				r + (1 - r) * t, g + (1 - g) * t, b + (1 - b) * t
		};
	}

	/**
	 * Binds the target, reads input on unit 0, and packs weight, texel span, angle step and mix
	 * into one vec4. An integer uniform is set to 6 with no location check.
	 */
	private static void drawGlowStep(ShaderProgram program, RenderTarget target, int input, float weight,
			float texel, float angleStep, float warpMix) {
		bindTarget(program, target);
		bindTextureUniform(program, stringConstant99(), 0, input, linearSampler);
		setUniformVec4(program, stringConstant100(), weight, texel, angleStep, warpMix);
		GL20.glUniform1i(program.location(stringConstant101()), 6);
		GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
	}

	/**
	 * The sampler uniform name differs per call site. The stage value is uploaded only when the
	 * program declares it, so the same blur program serves both the first blur (part 1) and the
	 * later ones (part 0).
	 */
	private static void drawPass(ShaderProgram program, RenderTarget target, float part, String sampler,
			int input) {
		bindTarget(program, target);
		bindTextureUniform(program, sampler, 0, input, linearSampler);
		int stage = program.location(stringConstant102());
		if (stage >= 0)
			GL20.glUniform1f(stage, part);
		GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
	}

	private static void bindTarget(ShaderProgram program, RenderTarget target) {
		bindTargetExposure(program, target, exposure);
	}

	/**
	 * Must run before any uniform uploads for this draw, because glUniform writes to the current
	 * program, which is set here. Resolution and strength are sent only to programs that declare
	 * them.
	 */
	static void bindTargetExposure(ShaderProgram program, RenderTarget target, float strength) {
		GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, target.fbo);
		GL11.glViewport(0, 0, target.width, target.height);
		GL20.glUseProgram(program.id);
		int uResolution = program.location(stringConstant103());
		if (uResolution >= 0)
			GL20.glUniform2f(uResolution, target.width, target.height);
		int uExposure = program.location(stringConstant104());
		if (uExposure >= 0)
			GL20.glUniform1f(uExposure, strength);
	}

	/**
	 * Binds texture and sampler to unit and points the named sampler uniform at that unit; a
	 * missing uniform still leaves the texture bound.
	 */
	static void bindTextureUniform(ShaderProgram program, String name, int unit, int texture, int sampler) {
		bindTexture(unit, texture, sampler);
		setUniformInt(program, name, unit);
	}

	/**
	 * Switches back to unit 0 afterwards, so later glBindTexture calls that assume unit 0 are not
	 * redirected. Passing sampler 0 leaves the texture's own filtering in effect.
	 */
	private static void bindTexture(int unit, int texture, int sampler) {
		GL13.glActiveTexture(GL13.GL_TEXTURE0 + unit);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		GL33.glBindSampler(unit, sampler);
		GL13.glActiveTexture(GL13.GL_TEXTURE0);
	}

	/**
	 * A location of -1 means the program has no active uniform of that name, and the upload is
	 * skipped.
	 */
	static void setUniformInt(ShaderProgram program, String name, int value) {
		int location = program.location(name);
		if (location >= 0)
			GL20.glUniform1i(location, value);
	}

	static void setUniformVec4(ShaderProgram program, String name, float x, float y, float z, float w) {
		int location = program.location(name);
		if (location >= 0)
			GL20.glUniform4f(location, x, y, z, w);
	}

	/**
	 * JOML writes the 16 floats in column-major order from the buffer's position without moving
	 * it. clear() resets the position to 0, so the upload reads exactly 16 floats, and transpose
	 * is false.
	 */
	private static void setUniformMatrix(ShaderProgram program, String name, Matrix4f matrix) {
		int location = program.location(name);
		if (location >= 0) {
			MATRIX_BUFFER.clear();
			matrix.get(MATRIX_BUFFER);
			GL20.glUniformMatrix4fv(location, false, MATRIX_BUFFER);
		}
	}

	/**
	 * Creates the vertex array and samplers once. Every target is rebuilt only when the size
	 * changes or none exist yet. For 2022x1137, halfTarget is 1011x569 (rounded), levels[1] and
	 * midTarget are 1011x568 (shifted), levels[7] is 15x8, eighthTarget is 252x142, and the glow
	 * targets are 506x284. halfTarget can therefore be one pixel larger than levels[1].
	 */
	private static void resize(int newWidth, int newHeight) {
		if (vao == 0)
			vao = GL30.glGenVertexArrays();
		if (linearSampler == 0) {
			linearSampler = createSampler(GL11.GL_LINEAR);
			nearestSampler = createSampler(GL11.GL_NEAREST);
		}
		if (newWidth == width && newHeight == height && halfTarget != null)
			return;
		// Old targets are deleted before new ones are made, so texture ids from before the resize
		// are invalid afterwards.
		releaseTargets();
		width = newWidth;
		height = newHeight;
		halfTarget = createTarget(Math.max(2, Math.round(newWidth * HALF)), Math.max(2, Math.round(newHeight * HALF)),
				GL30.GL_RGBA16F, GL11.GL_LINEAR);
		for (int l = 1; l <= 7; l++)
			levels[l] = createTarget(newWidth >> l, newHeight >> l, GL30.GL_RGBA16F, GL11.GL_LINEAR);
		midTarget = createTarget(newWidth >> 1, newHeight >> 1, GL30.GL_RGBA16F, GL11.GL_LINEAR);
		for (int l = 1; l <= 6; l++)
			upLevels[l] = createTarget(newWidth >> l, newHeight >> l, GL30.GL_RGBA16F, GL11.GL_LINEAR);
		quarterTarget = createTarget(newWidth >> 2, newHeight >> 2, GL30.GL_RGBA16F, GL11.GL_LINEAR);
		eighthTarget = createTarget(newWidth >> 3, newHeight >> 3, GL30.GL_RGBA16F, GL11.GL_LINEAR);
		int w4 = Math.round(newWidth * QUARTER), h4 = Math.round(newHeight * QUARTER);
		glowSource = createTarget(w4, h4, GL30.GL_RGBA16F, GL11.GL_LINEAR);
		glowA = createTarget(w4, h4, GL30.GL_RGBA16F, GL11.GL_LINEAR);
		glowB = createTarget(w4, h4, GL30.GL_RGBA16F, GL11.GL_LINEAR);
		glowC = createTarget(w4, h4, GL30.GL_RGBA16F, GL11.GL_LINEAR);
		glowD = createTarget(w4, h4, GL30.GL_RGBA16F, GL11.GL_LINEAR);
		blurBase = createTarget(newWidth >> 1, newHeight >> 1, GL30.GL_RGBA16F, GL11.GL_LINEAR);
		// The lookup targets have fixed sizes and are rebuilt only because releaseTargets deletes
		// everything together.
		lut = createTarget(LUT_WIDTH, LUT_HEIGHT, GL30.GL_RGBA32F, GL11.GL_NEAREST);
		tiny = createTarget(2, 1, GL30.GL_RGBA32F, GL11.GL_NEAREST);
	}

	/**
	 * accumTarget and overlayTarget are set to null so they are recreated lazily at the new size.
	 * The other single-target fields are reassigned by resize right after this call.
	 */
	private static void releaseTargets() {
		RenderTarget[] all = {
				halfTarget, midTarget, quarterTarget, eighthTarget,
				glowSource, glowA, glowB, glowC, glowD, blurBase, lut, tiny, accumTarget, overlayTarget
		};
		for (RenderTarget t : all)
			releaseTarget(t);
		// Slot 0 of both arrays is null, which releaseTarget ignores.
		for (int i = 0; i < levels.length; i++) {
			releaseTarget(levels[i]);
			levels[i] = null;
		}
		for (int i = 0; i < upLevels.length; i++) {
			releaseTarget(upLevels[i]);
			upLevels[i] = null;
		}
		halfTarget = null;
		accumTarget = null;
		overlayTarget = null;
	}

	/**
	 * Null is ignored. The deleted ids stay in the object's fields, so it must not be used after
	 * this call.
	 */
	static void releaseTarget(RenderTarget t) {
		if (t != null) {
			GL11.glDeleteTextures(t.tex);
			GL30.glDeleteFramebuffers(t.fbo);
		}
	}

	/**
	 * Width and height are clamped to at least 1, so shifted sizes such as 7 >> 3 = 0 still
	 * produce a valid 1-pixel target. An incomplete framebuffer throws with the status code. The
	 * new framebuffer stays bound, which render undoes when it restores GL state.
	 */
	static RenderTarget createTarget(int w, int h, int internalFormat, int filter) {
		RenderTarget t = new RenderTarget();
		t.width = Math.max(1, w);
		t.height = Math.max(1, h);
		t.tex = GL11.glGenTextures();
		configureTexture(t.tex, t.width, t.height, internalFormat, filter);
		t.fbo = GL30.glGenFramebuffers();
		GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, t.fbo);
		GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, t.tex, 0);
		GL11.glDrawBuffer(GL30.GL_COLOR_ATTACHMENT0);
		int status = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
		if (status != GL30.GL_FRAMEBUFFER_COMPLETE)
			throw new IllegalStateException(stringConstant105() + status);
		// A new target starts from the clear colour rather than undefined memory.
		GL30.glClearBufferfv(GL11.GL_COLOR, 0, CLEAR_BUFFER);
		return t;
	}

	/**
	 * Leaves tex bound on the active unit. The 0L pointer allocates storage without uploading
	 * data, which holds only while no pixel unpack buffer is bound.
	 */
	private static void configureTexture(int tex, int w, int h, int format, int filter) {
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, tex);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, filter);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, filter);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, format, w, h, 0, GL11.GL_RGBA, GL11.GL_FLOAT, 0L);
	}

	/**
	 * Compare mode is turned off so depth textures read through these samplers return plain depth
	 * values rather than comparison results.
	 */
	static int createSampler(int filter) {
		int sampler = GL33.glGenSamplers();
		GL33.glSamplerParameteri(sampler, GL11.GL_TEXTURE_MIN_FILTER, filter);
		GL33.glSamplerParameteri(sampler, GL11.GL_TEXTURE_MAG_FILTER, filter);
		GL33.glSamplerParameteri(sampler, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
		GL33.glSamplerParameteri(sampler, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
		GL33.glSamplerParameteri(sampler, GL14.GL_TEXTURE_COMPARE_MODE, 0);
		return sampler;
	}

	/**
	 * Does nothing unless profiling is on. Query ids for both rows are generated the first time,
	 * detected by the first id still being 0.
	 */
	private static void markQuery(int marker) {
		if (!PROFILING)
			return;
		if (queries[0][0] == 0) {
			for (int[] f : queries)
				GL15.glGenQueries(f);
		}
		GL33.glQueryCounter(queries[queryFrame][marker], GL33.GL_TIMESTAMP);
	}

	/**
	 * Reads the row written by the previous frame. Only the availability of its last query (marker
	 * 4) is checked before fetching all five, and nothing is recorded until that result is ready.
	 */
	private static void collectQueries() {
		int frame = queryFrame ^ 1;
		if (!queryPending[frame])
			return;
		int[] q = queries[frame];
		if (GL15.glGetQueryObjecti(q[q.length - 1], GL15.GL_QUERY_RESULT_AVAILABLE) == 0)
			return;
		queryPending[frame] = false;
		long[] t = new long[q.length];
		for (int i = 0; i < q.length; i++)
			t[i] = GL33.glGetQueryObjecti64(q[i], GL15.GL_QUERY_RESULT);
		for (int i = 0; i < PROFILE_LABELS.length; i++)
			addStat(PROFILE_LABELS[i], (t[i + 1] - t[i]) / 1.0e6);
		addStat(stringConstant106(), (t[q.length - 1] - t[0]) / 1.0e6);
	}

	/**
	 * Stores {running sum, sample count, maximum} per name; the array is created the first time a
	 * name appears.
	 */
	private static void addStat(String name, double millis) {
		double[] st = profileStats.computeIfAbsent(name, x -> new double[3]);
		st[0] += millis;
		st[1]++;
		st[2] = Math.max(st[2], millis);
	}

	/**
	 * Logs at most once per interval given by a cell constant in nanoseconds. The average is sum /
	 * count, with the count floored at 1. Stats are cleared after each log, so every line covers
	 * only the time since the last one.
	 */
	private static void logProfile() {
		long now = System.nanoTime();
		if (now - lastLogNanos < longConstant107())
			return;
		lastLogNanos = now;
		StringBuilder sb = new StringBuilder(String.format(Locale.ROOT, stringConstant108(),
				width, height, shaderPassCount));
		profileStats.forEach((name, v) -> sb.append(String.format(Locale.ROOT, stringConstant109(),
				name, v[0] / Math.max(v[1], 1), v[2])));
		MrityuDemo.LOGGER.info(sb.toString());
		profileStats.clear();
	}

	/**
	 * Plain holder of one colour texture, its framebuffer and the clamped size; createTarget fills
	 * it and releaseTarget frees the GL objects.
	 */
	static final class RenderTarget {
		int tex;
		int fbo;
		int width;
		int height;
	}

	/**
	 * Uniforms implementation handed to pass setup callbacks. runPass must set program before use,
	 * and textureUnit counts upward as glTexture assigns units.
	 */
	private static final class UniformWriter implements Uniforms {
		/**
		 * Per-program table of active uniform array sizes, filled on the first vec4s call for a
		 * program and kept afterwards.
		 */
		private static final Map<ShaderProgram, Map<String, Integer>> uniformCache = new HashMap<>();
		private static final IntBuffer sizeBuffer = BufferUtils.createIntBuffer(1);
		private static final IntBuffer typeBuffer = BufferUtils.createIntBuffer(1);
		/**
		 * Grows to the largest array size uploaded so far and is reused for later uploads.
		 */
		private static FloatBuffer arrayBuffer = BufferUtils.createFloatBuffer(64);
		ShaderProgram program;
		int textureUnit;

		private int location(String name) {
			return program.location(name);
		}

		/**
		 * On first use for a program, it lists all active uniforms once. Names such as foo[0] are
		 * stored as foo so lookups by base name work. A name that is not active returns 0.
		 */
		private static int uniformArraySize(ShaderProgram program, String name) {
			Map<String, Integer> sizes = uniformCache.get(program);
			if (sizes == null) {
				sizes = new HashMap<>();
				int count = GL20.glGetProgrami(program.id, GL20.GL_ACTIVE_UNIFORMS);
				for (int i = 0; i < count; i++) {
					sizeBuffer.clear();
					typeBuffer.clear();
					String uniformName = GL20.glGetActiveUniform(program.id, i, 256, sizeBuffer, typeBuffer);
					int bracket = uniformName.indexOf('[');
					sizes.put(bracket >= 0 ? uniformName.substring(0, bracket) : uniformName, sizeBuffer.get(0));
				}
				uniformCache.put(program, sizes);
			}
			Integer n = sizes.get(name);
			return n == null ? 0 : n;
		}

		@Override
		public void f1(String name, float v0) {
			int loc = location(name);
			if (loc >= 0)
				GL20.glUniform1f(loc, v0);
		}

		public void f2(String name, float v0, float v1) {
			int loc = location(name);
			if (loc >= 0)
				GL20.glUniform2f(loc, v0, v1);
		}

		public void f3(String name, float v0, float v1, float v2) {
			int loc = location(name);
			if (loc >= 0)
				GL20.glUniform3f(loc, v0, v1, v2);
		}

		@Override
		public void f4(String name, float v0, float v1, float v2, float v3) {
			int loc = location(name);
			if (loc >= 0)
				GL20.glUniform4f(loc, v0, v1, v2, v3);
		}

		@Override
		public void vec4s(String name, float[] values) {
			// Tries the name with a suffix constant first and falls back to the plain name; if
			// neither exists, nothing is uploaded.
			int loc = location(name + stringConstant110());
			if (loc < 0)
				loc = location(name);
			if (loc < 0)
				return;
			int n = uniformArraySize(program, name);
			// When values holds more vec4s than the active array, only the first n are copied and
			// uploaded. For example, n = 4 with 24 floats uploads 16. When the size is unknown (0)
			// or large enough, the full array is sent.
			if (n > 0 && values.length / 4 > n) {
				if (arrayBuffer.capacity() < n * 4)
					arrayBuffer = BufferUtils.createFloatBuffer(n * 4);
				arrayBuffer.clear();
				arrayBuffer.put(values, 0, n * 4).flip();
				GL20.glUniform4fv(loc, arrayBuffer);
			} else
				GL20.glUniform4fv(loc, values);
		}

		@Override
		public void texture(String name, String id) {
			// The id is qualified with a namespace constant before the lookup, and glTexture skips
			// a result of 0.
			glTexture(name, FxTextures.get(FxTextures.qualify(stringConstant111(), id)));
		}

		@Override
		public void glTexture(String name, int glTex) {
			int loc = location(name);
			// A missing uniform, a texture id of 0 or running past unit 15 skips the call without
			// using up a unit, so later textures still get consecutive units.
			if (loc < 0 || textureUnit >= 16 || glTex == 0)
				return;
			int unit = textureUnit++;
			// Sampler 0 leaves the texture's own filtering in effect for pass textures.
			bindTexture(unit, glTex, 0);
			GL20.glUniform1i(loc, unit);
		}

		// Bootstrap that decodes this class's scrambled constants; it is found by name.
		private static Object JG(MethodHandles.Lookup l, String n, Class k, String x) {
			// Operator precedence makes this (name hash * 31 + member name hash) XOR the constant.
			// The seed therefore depends on the lookup class name, so renaming the class or
			// changing the name argument changes every value this resolves.
			int x0 = l.lookupClass().getName().hashCode() * 31 + n.hashCode() ^ 0x4be31dcf;
			char[] c = x.toCharArray();
			for (int i = 0; i < c.length; i++) {
				// Each char is XORed with bits 16 to 31 of a linear congruential state (multiplier
				// 1103515245, increment 12345), and the compound assignment keeps 16 bits.
				x0 = x0 * 1103515245 + 12345;
				c[i] ^= x0 >>> 16;
			}
			// A long is packed from the first four chars, high to low, and an int from the first
			// two. A shorter string would throw ArrayIndexOutOfBoundsException.
			if (k == long.class)
				return (long) c[0] << 48 | (long) c[1] << 32 | (long) c[2] << 16 | c[3];
			if (k == int.class)
				return c[0] << 16 | c[1];
			// Interning makes equal results share one instance, so repeated resolutions compare
			// equal by reference too.
			return new String(c).intern();
		}

		/**
		 * Uses cell 111, which belongs only to this accessor; UniformWriter's cells 111 to 113 sit
		 * after the 111 cells used by the outer class.
		 */
		private static String stringConstant110() {
			Linkage keep = Linkage.cells.get(111);
			if (keep == null) {
				try {
					keep = Linkage.keep(111, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
							String.class, ""), null);
				} catch (LinkageError e) {
					keep = Linkage.keep(111, null, e);
				}
			}
			return (String) keep.get();
		}

		/**
		 * Finds a static four-argument bootstrap on UniformWriter, not on the outer class.
		 * Reflective failures are turned into LinkageErrors and stored in cell 112 like successes,
		 * so later calls rethrow the same error.
		 */
		private static MethodHandle bootstrapHandle() {
			Linkage keep = Linkage.cells.get(112);
			if (keep == null) {
				try {
					keep = Linkage.keep(112,
							MethodHandles.lookup().findStatic(UniformWriter.class, "", bootstrapType()), null);
				} catch (ReflectiveOperationException e) {
					keep = Linkage.keep(112, null, Linkage.failure(e));
				} catch (LinkageError e) {
					keep = Linkage.keep(112, null, e);
				}
			}
			return (MethodHandle) keep.get();
		}

		/**
		 * Matches the (Lookup, String, Class, String) signature that Linkage.constant passes; a
		 * change here without a matching change to the method signature makes findStatic fail.
		 */
		private static MethodType bootstrapType() {
			Class<?>[] parameters = new Class<?>[4];
			parameters[0] = MethodHandles.Lookup.class;
			parameters[1] = String.class;
			parameters[2] = Class.class;
			parameters[3] = String.class;
			return MethodType.methodType(Object.class, parameters);
		}

		private static String stringConstant111() {
			Linkage keep = Linkage.cells.get(113);
			if (keep == null) {
				try {
					keep = Linkage.keep(113, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
							String.class, ""), null);
				} catch (LinkageError e) {
					keep = Linkage.keep(113, null, e);
				}
			}
			return (String) keep.get();
		}
	}

	// Lazily resolved, cached constant cells; a failed resolution is cached and rethrown.
	private static final class Linkage {
		/**
		 * 114 cells: 0 to 110 for the outer class accessors, including the bootstrap handle in
		 * cell 1, and 111 to 113 for UniformWriter. Each index belongs to exactly one accessor.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(114);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet lets only the first value stored in a cell win when threads race. Reading
		 * the cell back returns that winner, so all callers agree on one value or error.
		 */
		static Linkage keep(int cell, Object v, LinkageError e) {
			cells.compareAndSet(cell, null, new Linkage(v, e));
			return cells.get(cell);
		}

		/**
		 * A cached failure is thrown again on every access instead of retrying resolution.
		 */
		Object get() {
			if (error != null)
				throw error;
			return value;
		}

		/**
		 * Expects the bootstrap to return a CallSite whose target type equals the third argument.
		 * Anything else is rejected, and checked throwables are wrapped in BootstrapMethodError
		 * while Errors pass through unchanged.
		 */
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object callSite = bootstrap.invokeWithArguments(args);
				if (!(callSite instanceof CallSite))
					throw new ClassCastException();
				if (!((CallSite) callSite).getTarget().type().equals(args[2]))
					throw new WrongMethodTypeException();
				return callSite;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Rejects handles whose first parameter is not a Lookup. The result goes through an
		 * identity handle of the requested class, so a String request gets a cast and a long
		 * request is unboxed from Long. A wrong type fails with a ClassCastException wrapped as
		 * BootstrapMethodError.
		 */
		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Maps reflective exceptions to the matching LinkageError subtype, such as
		 * NoSuchMethodException to NoSuchMethodError, keeping the underlying cause. A cause that
		 * is already a LinkageError is returned as it is.
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError)
				return (LinkageError) e.getCause();
			LinkageError error = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException)
				error = new IllegalAccessError(e.getMessage());
			if (e instanceof NoSuchMethodException)
				error = new NoSuchMethodError(e.getMessage());
			if (e instanceof NoSuchFieldException)
				error = new NoSuchFieldError(e.getMessage());
			error.initCause(e.getCause() == null ? e : e.getCause());
			return error;
		}

		/**
		 * The unchecked generic cast lets any Throwable be thrown without a throws clause; the
		 * RuntimeException return type lets callers write throw pass(t).
		 */
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}

	// Bootstrap that decodes this class's scrambled constants; it is found by name.
	private static Object AA(MethodHandles.Lookup l, String n, Class k, String x) {
		// The same derivation as UniformWriter's bootstrap but with a different XOR constant, and
		// seeded with PostEffects as the lookup class, so the two classes' cells resolve
		// independently.
		int x0 = l.lookupClass().getName().hashCode() * 31 + n.hashCode() ^ 0xc32a7089;
		char[] c = x.toCharArray();
		for (int i = 0; i < c.length; i++) {
			x0 = x0 * 1103515245 + 12345;
			c[i] ^= x0 >>> 16;
		}
		if (k == long.class)
			return (long) c[0] << 48 | (long) c[1] << 32 | (long) c[2] << 16 | c[3];
		if (k == int.class)
			return c[0] << 16 | c[1];
		return new String(c).intern();
	}

	/**
	 * Stored in cell 0; it and the next 15 accessors are called by static initializers, so a
	 * resolution error there makes class initialization fail.
	 */
	private static String stringConstant0() {
		Linkage keep = Linkage.cells.get(0);
		if (keep == null) {
			try {
				// MethodHandles.lookup() here has PostEffects as its lookup class, and that class
				// name is part of the seed.
				keep = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(0, null, e);
			}
		}
		return (String) keep.get();
	}

	/**
	 * Cell 1 holds the outer bootstrap handle, which is why stringConstantN for N from 1 upward
	 * uses cell N + 1.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage keep = Linkage.cells.get(1);
		if (keep == null) {
			try {
				keep = Linkage.keep(1,
						MethodHandles.lookup().findStatic(PostEffects.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				keep = Linkage.keep(1, null, Linkage.failure(e));
			} catch (LinkageError e) {
				keep = Linkage.keep(1, null, e);
			}
		}
		return (MethodHandle) keep.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = new Class<?>[4];
		parameters[0] = MethodHandles.Lookup.class;
		parameters[1] = String.class;
		parameters[2] = Class.class;
		parameters[3] = String.class;
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * Stored in cell 2 because cell 1 is taken by the bootstrap handle.
	 */
	private static String stringConstant1() {
		Linkage keep = Linkage.cells.get(2);
		if (keep == null) {
			try {
				keep = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(2, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant2() {
		Linkage keep = Linkage.cells.get(3);
		if (keep == null) {
			try {
				keep = Linkage.keep(3, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(3, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant3() {
		Linkage keep = Linkage.cells.get(4);
		if (keep == null) {
			try {
				keep = Linkage.keep(4, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(4, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant4() {
		Linkage keep = Linkage.cells.get(5);
		if (keep == null) {
			try {
				keep = Linkage.keep(5, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(5, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant5() {
		Linkage keep = Linkage.cells.get(6);
		if (keep == null) {
			try {
				keep = Linkage.keep(6, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(6, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant6() {
		Linkage keep = Linkage.cells.get(7);
		if (keep == null) {
			try {
				keep = Linkage.keep(7, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(7, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant7() {
		Linkage keep = Linkage.cells.get(8);
		if (keep == null) {
			try {
				keep = Linkage.keep(8, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(8, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant8() {
		Linkage keep = Linkage.cells.get(9);
		if (keep == null) {
			try {
				keep = Linkage.keep(9, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(9, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant9() {
		Linkage keep = Linkage.cells.get(10);
		if (keep == null) {
			try {
				keep = Linkage.keep(10, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(10, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant10() {
		Linkage keep = Linkage.cells.get(11);
		if (keep == null) {
			try {
				keep = Linkage.keep(11, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(11, null, e);
			}
		}
		return (String) keep.get();
	}

	/**
	 * Names the environment variable whose presence turns on PROFILING during class
	 * initialization.
	 */
	private static String stringConstant11() {
		Linkage keep = Linkage.cells.get(12);
		if (keep == null) {
			try {
				keep = Linkage.keep(12, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(12, null, e);
			}
		}
		return (String) keep.get();
	}

	/**
	 * First of the four labels for the profiling intervals, listed in marker order.
	 */
	private static String stringConstant12() {
		Linkage keep = Linkage.cells.get(13);
		if (keep == null) {
			try {
				keep = Linkage.keep(13, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(13, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant13() {
		Linkage keep = Linkage.cells.get(14);
		if (keep == null) {
			try {
				keep = Linkage.keep(14, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(14, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant14() {
		Linkage keep = Linkage.cells.get(15);
		if (keep == null) {
			try {
				keep = Linkage.keep(15, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(15, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant15() {
		Linkage keep = Linkage.cells.get(16);
		if (keep == null) {
			try {
				keep = Linkage.keep(16, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(16, null, e);
			}
		}
		return (String) keep.get();
	}

	/**
	 * The one extra name isKnownShader accepts outside KNOWN_SHADERS.
	 */
	private static String stringConstant16() {
		Linkage keep = Linkage.cells.get(17);
		if (keep == null) {
			try {
				keep = Linkage.keep(17, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(17, null, e);
			}
		}
		return (String) keep.get();
	}

	/**
	 * First of the three prefixes that make isCustomShader consult the resource file.
	 */
	private static String stringConstant17() {
		Linkage keep = Linkage.cells.get(18);
		if (keep == null) {
			try {
				keep = Linkage.keep(18, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(18, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant18() {
		Linkage keep = Linkage.cells.get(19);
		if (keep == null) {
			try {
				keep = Linkage.keep(19, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(19, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant19() {
		Linkage keep = Linkage.cells.get(20);
		if (keep == null) {
			try {
				keep = Linkage.keep(20, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(20, null, e);
			}
		}
		return (String) keep.get();
	}

	/**
	 * Namespace of the resource id that isCustomShader builds.
	 */
	private static String stringConstant20() {
		Linkage keep = Linkage.cells.get(21);
		if (keep == null) {
			try {
				keep = Linkage.keep(21, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(21, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant21() {
		Linkage keep = Linkage.cells.get(22);
		if (keep == null) {
			try {
				keep = Linkage.keep(22, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(22, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant22() {
		Linkage keep = Linkage.cells.get(23);
		if (keep == null) {
			try {
				keep = Linkage.keep(23, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(23, null, e);
			}
		}
		return (String) keep.get();
	}

	/**
	 * Passed to String.split, so it is read as a regular expression, not a literal separator.
	 */
	private static String stringConstant23() {
		Linkage keep = Linkage.cells.get(24);
		if (keep == null) {
			try {
				keep = Linkage.keep(24, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(24, null, e);
			}
		}
		return (String) keep.get();
	}

	/**
	 * Lines starting with this text are skipped by isCustomShader, along with blank lines.
	 */
	private static String stringConstant24() {
		Linkage keep = Linkage.cells.get(25);
		if (keep == null) {
			try {
				keep = Linkage.keep(25, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(25, null, e);
			}
		}
		return (String) keep.get();
	}

	/**
	 * Text the first meaningful line must equal exactly after trimming for isCustomShader to
	 * return true.
	 */
	private static String stringConstant25() {
		Linkage keep = Linkage.cells.get(26);
		if (keep == null) {
			try {
				keep = Linkage.keep(26, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(26, null, e);
			}
		}
		return (String) keep.get();
	}

	/**
	 * The probe name that is handed to IIl1I.do_() instead of a GL test draw.
	 */
	private static String stringConstant26() {
		Linkage keep = Linkage.cells.get(27);
		if (keep == null) {
			try {
				keep = Linkage.keep(27, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(27, null, e);
			}
		}
		return (String) keep.get();
	}

	/**
	 * Path prefix joined to every program name in getProgram, both for the label and for reading
	 * the source.
	 */
	private static String stringConstant27() {
		Linkage keep = Linkage.cells.get(28);
		if (keep == null) {
			try {
				keep = Linkage.keep(28, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(28, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant28() {
		Linkage keep = Linkage.cells.get(29);
		if (keep == null) {
			try {
				keep = Linkage.keep(29, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(29, null, e);
			}
		}
		return (String) keep.get();
	}

	/**
	 * Divisor applied to elapsed nanoseconds in the compile-time log. The requested class is long,
	 * so the cell value is unboxed, and the bootstrap must return at least four chars.
	 */
	private static long longConstant29() {
		Linkage keep = Linkage.cells.get(30);
		if (keep == null) {
			try {
				keep = Linkage.keep(30, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						long.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(30, null, e);
			}
		}
		return (long) keep.get();
	}

	private static String stringConstant30() {
		Linkage keep = Linkage.cells.get(31);
		if (keep == null) {
			try {
				keep = Linkage.keep(31, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(31, null, e);
			}
		}
		return (String) keep.get();
	}

	/**
	 * Message for the error log written when render catches a RuntimeException.
	 */
	private static String stringConstant31() {
		Linkage keep = Linkage.cells.get(32);
		if (keep == null) {
			try {
				keep = Linkage.keep(32, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(32, null, e);
			}
		}
		return (String) keep.get();
	}

	/**
	 * Prefix that hasCustomPasses looks for in the first pass list; the second list is checked
	 * against its own constant.
	 */
	private static String stringConstant32() {
		Linkage keep = Linkage.cells.get(33);
		if (keep == null) {
			try {
				keep = Linkage.keep(33, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(33, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant33() {
		Linkage keep = Linkage.cells.get(34);
		if (keep == null) {
			try {
				keep = Linkage.keep(34, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(34, null, e);
			}
		}
		return (String) keep.get();
	}

	/**
	 * Program name of the composite PostPass that buildPass returns.
	 */
	private static String stringConstant34() {
		Linkage keep = Linkage.cells.get(35);
		if (keep == null) {
			try {
				keep = Linkage.keep(35, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(35, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant35() {
		Linkage keep = Linkage.cells.get(36);
		if (keep == null) {
			try {
				keep = Linkage.keep(36, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(36, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant36() {
		Linkage keep = Linkage.cells.get(37);
		if (keep == null) {
			try {
				keep = Linkage.keep(37, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(37, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant37() {
		Linkage keep = Linkage.cells.get(38);
		if (keep == null) {
			try {
				keep = Linkage.keep(38, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(38, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant38() {
		Linkage keep = Linkage.cells.get(39);
		if (keep == null) {
			try {
				keep = Linkage.keep(39, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(39, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant39() {
		Linkage keep = Linkage.cells.get(40);
		if (keep == null) {
			try {
				keep = Linkage.keep(40, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(40, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant40() {
		Linkage keep = Linkage.cells.get(41);
		if (keep == null) {
			try {
				keep = Linkage.keep(41, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(41, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant41() {
		Linkage keep = Linkage.cells.get(42);
		if (keep == null) {
			try {
				keep = Linkage.keep(42, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(42, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant42() {
		Linkage keep = Linkage.cells.get(43);
		if (keep == null) {
			try {
				keep = Linkage.keep(43, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(43, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant43() {
		Linkage keep = Linkage.cells.get(44);
		if (keep == null) {
			try {
				keep = Linkage.keep(44, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(44, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant44() {
		Linkage keep = Linkage.cells.get(45);
		if (keep == null) {
			try {
				keep = Linkage.keep(45, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(45, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant45() {
		Linkage keep = Linkage.cells.get(46);
		if (keep == null) {
			try {
				keep = Linkage.keep(46, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(46, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant46() {
		Linkage keep = Linkage.cells.get(47);
		if (keep == null) {
			try {
				keep = Linkage.keep(47, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(47, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant47() {
		Linkage keep = Linkage.cells.get(48);
		if (keep == null) {
			try {
				keep = Linkage.keep(48, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(48, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant48() {
		Linkage keep = Linkage.cells.get(49);
		if (keep == null) {
			try {
				keep = Linkage.keep(49, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(49, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant49() {
		Linkage keep = Linkage.cells.get(50);
		if (keep == null) {
			try {
				keep = Linkage.keep(50, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(50, null, e);
			}
		}
		return (String) keep.get();
	}

	/**
	 * Name of the optional mist program fetched in renderPasses.
	 */
	private static String stringConstant50() {
		Linkage keep = Linkage.cells.get(51);
		if (keep == null) {
			try {
				keep = Linkage.keep(51, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(51, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant51() {
		Linkage keep = Linkage.cells.get(52);
		if (keep == null) {
			try {
				keep = Linkage.keep(52, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(52, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant52() {
		Linkage keep = Linkage.cells.get(53);
		if (keep == null) {
			try {
				keep = Linkage.keep(53, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(53, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant53() {
		Linkage keep = Linkage.cells.get(54);
		if (keep == null) {
			try {
				keep = Linkage.keep(54, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(54, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant54() {
		Linkage keep = Linkage.cells.get(55);
		if (keep == null) {
			try {
				keep = Linkage.keep(55, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(55, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant55() {
		Linkage keep = Linkage.cells.get(56);
		if (keep == null) {
			try {
				keep = Linkage.keep(56, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(56, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant56() {
		Linkage keep = Linkage.cells.get(57);
		if (keep == null) {
			try {
				keep = Linkage.keep(57, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(57, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant57() {
		Linkage keep = Linkage.cells.get(58);
		if (keep == null) {
			try {
				keep = Linkage.keep(58, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(58, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant58() {
		Linkage keep = Linkage.cells.get(59);
		if (keep == null) {
			try {
				keep = Linkage.keep(59, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(59, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant59() {
		Linkage keep = Linkage.cells.get(60);
		if (keep == null) {
			try {
				keep = Linkage.keep(60, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(60, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant60() {
		Linkage keep = Linkage.cells.get(61);
		if (keep == null) {
			try {
				keep = Linkage.keep(61, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(61, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant61() {
		Linkage keep = Linkage.cells.get(62);
		if (keep == null) {
			try {
				keep = Linkage.keep(62, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(62, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant62() {
		Linkage keep = Linkage.cells.get(63);
		if (keep == null) {
			try {
				keep = Linkage.keep(63, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(63, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant63() {
		Linkage keep = Linkage.cells.get(64);
		if (keep == null) {
			try {
				keep = Linkage.keep(64, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(64, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant64() {
		Linkage keep = Linkage.cells.get(65);
		if (keep == null) {
			try {
				keep = Linkage.keep(65, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(65, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant65() {
		Linkage keep = Linkage.cells.get(66);
		if (keep == null) {
			try {
				keep = Linkage.keep(66, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(66, null, e);
			}
		}
		return (String) keep.get();
	}

	/**
	 * Name of the blur program, the first of the eight renderGlow needs.
	 */
	private static String stringConstant66() {
		Linkage keep = Linkage.cells.get(67);
		if (keep == null) {
			try {
				keep = Linkage.keep(67, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(67, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant67() {
		Linkage keep = Linkage.cells.get(68);
		if (keep == null) {
			try {
				keep = Linkage.keep(68, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(68, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant68() {
		Linkage keep = Linkage.cells.get(69);
		if (keep == null) {
			try {
				keep = Linkage.keep(69, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(69, null, e);
			}
		}
		return (String) keep.get();
	}

	/**
	 * Unlike the other accessors, this one passes a non-empty name, which changes the seed its
	 * value is derived from.
	 */
	private static String stringConstant69() {
		Linkage keep = Linkage.cells.get(70);
		if (keep == null) {
			try {
				keep = Linkage.keep(70, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "Url",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(70, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant70() {
		Linkage keep = Linkage.cells.get(71);
		if (keep == null) {
			try {
				keep = Linkage.keep(71, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(71, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant71() {
		Linkage keep = Linkage.cells.get(72);
		if (keep == null) {
			try {
				keep = Linkage.keep(72, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(72, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant72() {
		Linkage keep = Linkage.cells.get(73);
		if (keep == null) {
			try {
				keep = Linkage.keep(73, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(73, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant73() {
		Linkage keep = Linkage.cells.get(74);
		if (keep == null) {
			try {
				keep = Linkage.keep(74, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(74, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant74() {
		Linkage keep = Linkage.cells.get(75);
		if (keep == null) {
			try {
				keep = Linkage.keep(75, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(75, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant75() {
		Linkage keep = Linkage.cells.get(76);
		if (keep == null) {
			try {
				keep = Linkage.keep(76, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(76, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant76() {
		Linkage keep = Linkage.cells.get(77);
		if (keep == null) {
			try {
				keep = Linkage.keep(77, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(77, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant77() {
		Linkage keep = Linkage.cells.get(78);
		if (keep == null) {
			try {
				keep = Linkage.keep(78, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(78, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant78() {
		Linkage keep = Linkage.cells.get(79);
		if (keep == null) {
			try {
				keep = Linkage.keep(79, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(79, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant79() {
		Linkage keep = Linkage.cells.get(80);
		if (keep == null) {
			try {
				keep = Linkage.keep(80, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(80, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant80() {
		Linkage keep = Linkage.cells.get(81);
		if (keep == null) {
			try {
				keep = Linkage.keep(81, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(81, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant81() {
		Linkage keep = Linkage.cells.get(82);
		if (keep == null) {
			try {
				keep = Linkage.keep(82, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(82, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant82() {
		Linkage keep = Linkage.cells.get(83);
		if (keep == null) {
			try {
				keep = Linkage.keep(83, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(83, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant83() {
		Linkage keep = Linkage.cells.get(84);
		if (keep == null) {
			try {
				keep = Linkage.keep(84, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(84, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant84() {
		Linkage keep = Linkage.cells.get(85);
		if (keep == null) {
			try {
				keep = Linkage.keep(85, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(85, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant85() {
		Linkage keep = Linkage.cells.get(86);
		if (keep == null) {
			try {
				keep = Linkage.keep(86, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(86, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant86() {
		Linkage keep = Linkage.cells.get(87);
		if (keep == null) {
			try {
				keep = Linkage.keep(87, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(87, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant87() {
		Linkage keep = Linkage.cells.get(88);
		if (keep == null) {
			try {
				keep = Linkage.keep(88, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(88, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant88() {
		Linkage keep = Linkage.cells.get(89);
		if (keep == null) {
			try {
				keep = Linkage.keep(89, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(89, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant89() {
		Linkage keep = Linkage.cells.get(90);
		if (keep == null) {
			try {
				keep = Linkage.keep(90, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(90, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant90() {
		Linkage keep = Linkage.cells.get(91);
		if (keep == null) {
			try {
				keep = Linkage.keep(91, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(91, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant91() {
		Linkage keep = Linkage.cells.get(92);
		if (keep == null) {
			try {
				keep = Linkage.keep(92, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(92, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant92() {
		Linkage keep = Linkage.cells.get(93);
		if (keep == null) {
			try {
				keep = Linkage.keep(93, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(93, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant93() {
		Linkage keep = Linkage.cells.get(94);
		if (keep == null) {
			try {
				keep = Linkage.keep(94, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(94, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant94() {
		Linkage keep = Linkage.cells.get(95);
		if (keep == null) {
			try {
				keep = Linkage.keep(95, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(95, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant95() {
		Linkage keep = Linkage.cells.get(96);
		if (keep == null) {
			try {
				keep = Linkage.keep(96, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(96, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant96() {
		Linkage keep = Linkage.cells.get(97);
		if (keep == null) {
			try {
				keep = Linkage.keep(97, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(97, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant97() {
		Linkage keep = Linkage.cells.get(98);
		if (keep == null) {
			try {
				keep = Linkage.keep(98, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(98, null, e);
			}
		}
		return (String) keep.get();
	}

	/**
	 * Message of the IllegalStateException thrown when any glow program is missing.
	 */
	private static String stringConstant98() {
		Linkage keep = Linkage.cells.get(99);
		if (keep == null) {
			try {
				keep = Linkage.keep(99, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(99, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant99() {
		Linkage keep = Linkage.cells.get(100);
		if (keep == null) {
			try {
				keep = Linkage.keep(100, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(100, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant100() {
		Linkage keep = Linkage.cells.get(101);
		if (keep == null) {
			try {
				keep = Linkage.keep(101, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(101, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant101() {
		Linkage keep = Linkage.cells.get(102);
		if (keep == null) {
			try {
				keep = Linkage.keep(102, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(102, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant102() {
		Linkage keep = Linkage.cells.get(103);
		if (keep == null) {
			try {
				keep = Linkage.keep(103, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(103, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant103() {
		Linkage keep = Linkage.cells.get(104);
		if (keep == null) {
			try {
				keep = Linkage.keep(104, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(104, null, e);
			}
		}
		return (String) keep.get();
	}

	private static String stringConstant104() {
		Linkage keep = Linkage.cells.get(105);
		if (keep == null) {
			try {
				keep = Linkage.keep(105, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(105, null, e);
			}
		}
		return (String) keep.get();
	}

	/**
	 * Prefix of the incomplete-framebuffer message; createTarget appends the numeric status.
	 */
	private static String stringConstant105() {
		Linkage keep = Linkage.cells.get(106);
		if (keep == null) {
			try {
				keep = Linkage.keep(106, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(106, null, e);
			}
		}
		return (String) keep.get();
	}

	/**
	 * Label for the whole range from marker 0 to marker 4 in the profiling stats.
	 */
	private static String stringConstant106() {
		Linkage keep = Linkage.cells.get(107);
		if (keep == null) {
			try {
				keep = Linkage.keep(107, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(107, null, e);
			}
		}
		return (String) keep.get();
	}

	/**
	 * Minimum gap in nanoseconds between two profile log lines.
	 */
	private static long longConstant107() {
		Linkage keep = Linkage.cells.get(108);
		if (keep == null) {
			try {
				keep = Linkage.keep(108, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						long.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(108, null, e);
			}
		}
		return (long) keep.get();
	}

	/**
	 * Format string for the log header; it receives the width, the height and the pass count
	 * through String.format with Locale.ROOT, so the number format does not depend on the system
	 * locale.
	 */
	private static String stringConstant108() {
		Linkage keep = Linkage.cells.get(109);
		if (keep == null) {
			try {
				keep = Linkage.keep(109, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(109, null, e);
			}
		}
		return (String) keep.get();
	}

	/**
	 * Format string applied to each stat with its name, average and maximum in milliseconds.
	 */
	private static String stringConstant109() {
		Linkage keep = Linkage.cells.get(110);
		if (keep == null) {
			try {
				keep = Linkage.keep(110, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError e) {
				keep = Linkage.keep(110, null, e);
			}
		}
		return (String) keep.get();
	}
}

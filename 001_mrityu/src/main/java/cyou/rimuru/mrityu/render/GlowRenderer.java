/*
 * Collects glow rectangles and per-channel tints requested during a frame and, when render is
 * called, turns them into a bloom and spotlight pass over the main render target. drawHalo and
 * drawRect convert GUI coordinates into bottom-up framebuffer pixels and queue at most 32 quads,
 * while the boost methods and addPulse raise tints that can only grow within a frame. render runs
 * the caller's composite step, then renderPasses copies the scene, splats the quads into a
 * half-size HDR target, blurs them down and up a mip chain, reduces the result to a 32x18 grid and
 * a single pixel, and draws spotlights back into the main color texture. Queued quads and tints
 * are cleared after every render call, GL state touched here is saved and restored, and a shader
 * load failure or runtime error disables the renderer, since nothing in the class clears that
 * flag. Shader names, uniform names and the log message come from constants resolved lazily and
 * cached in LinkCell slots.
 */
package cyou.rimuru.mrityu.render;

import com.mojang.blaze3d.systems.RenderSystem;

import cyou.rimuru.mrityu.MrityuDemo;
import cyou.rimuru.mrityu.client.boss.SoundSuppressor;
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

import net.minecraft.class_10868;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL21;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL33;

/**
 * Queues glow quads and renders them as one bloom pass after the supplied
 * composite step has run.
 */
public final class GlowRenderer {
	/**
	 * Queue cap per frame; addQuad drops any quad past it. quadData is sized with a literal 32 * 8
	 * to match, so both must change together.
	 */
	private static final int MAX_QUADS = 32;
	/**
	 * Width and height of the grid target the boost pass renders into; the compose pass also
	 * receives them as its grid size.
	 */
	private static final int TINY_WIDTH = 32;
	private static final int TINY_HEIGHT = 18;
	/**
	 * Upper bound on blur-chain pixels. When width * height exceeds it, ensureTargets scales both
	 * sides by sqrt(budget / area). At 3840x2160 the factor is about 0.527, giving a 2022x1137
	 * blur size; at 1920x1080 it clamps to 1.
	 */
	private static final double PIXEL_BUDGET = 2_300_000.0;
	/**
	 * Weights for up-pass levels 1 to 7. Entries 1 through 7 sum to 1.00; entry 0 is never read
	 * because the up loop stops at level 1.
	 */
	private static final float[] BLUR_WEIGHTS = {0f, 0.30f, 0.24f, 0.17f, 0.12f, 0.08f, 0.05f, 0.04f};
	/**
	 * Six vec4 rows uploaded unchanged to the spotlight shader, which is also told to use 6
	 * samples.
	 */
	private static final float[] SPOT_PARAMS_A = {
		-0.32f, 0.040f, 0.55f, 1f,
		-0.70f, 0.105f, 0.20f, 0.80f,
		-1.15f, 0.065f, 0.26f, 1f,
		0.48f, 0.028f, 0.32f, 1f,
		-1.75f, 0.190f, 0.07f, 0.60f,
		1.38f, 0.052f, 0.18f, 1f
	};
	/**
	 * Companion rows for the same six samples; each row's w component is 0.
	 */
	private static final float[] SPOT_PARAMS_B = {
		1f, 0.78f, 0.38f, 0f,
		0.45f, 0.78f, 1f, 0f,
		0.75f, 0.55f, 1f, 0f,
		0.75f, 1f, 0.62f, 0f,
		0.80f, 0.85f, 1f, 0f,
		1f, 0.62f, 0.72f, 0f
	};

	/**
	 * Alpha presets for callers. 1.0 and 0.8 fall into tierScale's top tier and count as strong
	 * spotlights, 0.5 is in the middle tier and can be a side spot, and 0.2 is in the lowest tier
	 * with no spotlight.
	 */
	public static final float FULL_INTENSITY = 1.00f;
	public static final float HIGH_INTENSITY = 0.80f;
	public static final float MID_INTENSITY = 0.50f;
	public static final float LOW_INTENSITY = 0.20f;

	/**
	 * Quads queued since the last render call. render's finally block empties it, so nothing
	 * carries over to the next frame, even when the pass is skipped.
	 */
	private static final List<GlowQuad> quads = new ArrayList<>();
	/**
	 * Per-channel tint kept in [0, 1]. The boost methods only raise it, and render resets it to 0.
	 */
	private static float tintRed;
	private static float tintGreen;
	private static float tintBlue;

	/**
	 * Full-size RGBA8 copy of the scene. The spotlight pass samples this copy while writing into
	 * the main color texture, so it never reads the texture it draws to.
	 */
	private static LightShaftRenderer.RenderTarget fullTarget;
	/**
	 * Half of the blur size, holding the splatted quads. releaseTargets sets it to null, which
	 * makes ensureTargets rebuild every target.
	 */
	private static LightShaftRenderer.RenderTarget halfTarget;
	/**
	 * Down-chain targets; only indices 2 to 7 are created, and level n is the blur size shifted
	 * right by n.
	 */
	private static final LightShaftRenderer.RenderTarget[] mipTargets =
		new LightShaftRenderer.RenderTarget[8];
	/**
	 * Up-chain results for levels 1 to 6, each the same size as the mip target at that level.
	 */
	private static final LightShaftRenderer.RenderTarget[] downTargets =
		new LightShaftRenderer.RenderTarget[7];
	/**
	 * 32x18 RGBA32F grid from the boost pass, read with nearest filtering by the compose pass.
	 */
	private static LightShaftRenderer.RenderTarget tinyTarget;
	/**
	 * Single RGBA32F pixel written by the compose pass and read by the spotlight shader.
	 */
	private static LightShaftRenderer.RenderTarget pixelTarget;

	/**
	 * Scene size the targets were last built for; a change triggers a rebuild.
	 */
	private static int sceneWidth;
	private static int sceneHeight;
	/**
	 * Reduced size the blur chain is derived from; each side is at least 2.
	 */
	private static int blurWidth;
	private static int blurHeight;
	/**
	 * Scratch framebuffer used to attach the main color texture, both as the blit source and as
	 * the spotlight draw target.
	 */
	private static int fbo;
	/**
	 * Vertex array with no buffers set up here; while it is 0, ensureTargets still has to create
	 * the GL objects.
	 */
	private static int vao;
	/**
	 * Samplers created once and bound per texture unit; the finally block in renderPasses unbinds
	 * units 0 to 7.
	 */
	private static int linearSampler;
	private static int nearestSampler;

	/**
	 * Staging array reused every frame: eight floats per quad, i.e. two vec4s each.
	 */
	private static final float[] quadData = new float[32 * 8];
	/**
	 * Up to three strongest quads as vec4s (center x, center y, strength, 0).
	 */
	private static final float[] topSpots = new float[3 * 4];
	/**
	 * Up to eight medium quads in the same vec4 layout.
	 */
	private static final float[] sideSpots = new float[8 * 4];
	/**
	 * Set on a shader load failure or runtime error; render returns early while it is set.
	 */
	private static boolean disabled;

	/**
	 * Coordinates are framebuffer pixels with y pointing up and x1 <= x2, y1 <= y2. Colors are
	 * linear, and alpha is clamped to at most 1.
	 */
	private record GlowQuad(float x1, float y1, float x2, float y2,
			float red, float green, float blue, float alpha, boolean additive) {
	}

	private GlowRenderer() {
	}

	/**
	 * Queues an additive square of side 2 * radius centered on the point, with a fixed near-white
	 * color.
	 */
	public static void drawHalo(class_332 context, float centerX, float centerY,
			float radius, float alpha) {
		addQuad(context, centerX - radius, centerY - radius, centerX + radius, centerY + radius,
			0xFFFAF0, alpha, true);
	}

	/**
	 * Queues a non-additive rectangle. Only the low 24 bits of color are used as RGB.
	 */
	public static void drawRect(class_332 context, float x, float y, float width, float height,
			int color, float alpha) {
		addQuad(context, x, y, x + width, y + height, color, alpha, false);
	}

	/**
	 * Keeps the largest amount requested this frame, capped at 1. boostRed(0.3), boostRed(0.7),
	 * boostRed(0.5) leaves 0.7. Since the value starts at 0 each frame, a negative amount changes
	 * nothing.
	 */
	public static void boostRed(float amount) {
		tintRed = Math.max(tintRed, Math.min(1f, amount));
	}

	public static void boostGreen(float amount) {
		tintGreen = Math.max(tintGreen, Math.min(1f, amount));
	}

	public static void boostBlue(float amount) {
		tintBlue = Math.max(tintBlue, Math.min(1f, amount));
	}

	/**
	 * Two-phase pulse. While age is below riseTime, blue ramps linearly up to 0.6 * peak; after
	 * that, red decays quadratically from peak to 0 over fadeTime. With peak 1, rise 0.2 and fade
	 * 1, age 0.1 gives blue 0.3 and age 0.7 gives remaining 0.5, so red 0.25.
	 */
	public static void addPulse(float age, float riseTime, float fadeTime, float peak) {
		if (age < 0f || peak <= 0f) {
			return;
		}
		// A riseTime of 0 or less skips straight to the fade phase, because a non-negative age is
		// never below it.
		if (age < riseTime) {
			boostBlue(peak * 0.6f * age / Math.max(riseTime, 0.001f));
			return;
		}
		// The 0.001 floors keep a zero rise or fade time from dividing by zero.
		float remaining = 1f - (age - riseTime) / Math.max(fadeTime, 0.001f);
		if (remaining > 0f) {
			boostRed(peak * remaining * remaining);
		}
	}

	/**
	 * Converts a GUI-space rectangle into bottom-up framebuffer pixels and linear color before
	 * queueing it.
	 */
	private static void addQuad(class_332 context, float x1, float y1,
			float x2, float y2, int color, float alpha, boolean additive) {
		// Non-positive alpha is ignored, and quads past the 32nd are dropped without notice.
		if (alpha <= 0f || quads.size() >= MAX_QUADS) {
			return;
		}
		class_310 minecraft = class_310.method_1551();
		float scale = minecraft.method_22683().method_4495();
		Matrix3x2f pose = context.method_51448();
		// Both corners go through the context's current Matrix3x2f, and the min/max below reorders
		// them in case the transform flips an axis.
		Vector2f firstCorner = pose.transformPosition(x1, y1, new Vector2f());
		Vector2f secondCorner = pose.transformPosition(x2, y2, new Vector2f());
		float screenHeight = minecraft.method_1522().field_1481;
		float left = Math.min(firstCorner.x, secondCorner.x) * scale;
		float right = Math.max(firstCorner.x, secondCorner.x) * scale;
		// Flips y so the origin is at the bottom, using field_1481 of the method_1522 target as
		// the height. With height 1080, scale 2 and corner ys of 10 and 60, bottom = 960 and top =
		// 1060.
		float bottom = screenHeight - Math.max(firstCorner.y, secondCorner.y) * scale;
		float top = screenHeight - Math.min(firstCorner.y, secondCorner.y) * scale;
		// Unpacks 0xRRGGBB and converts each channel to linear before any weighting. The top byte
		// of color is ignored.
		quads.add(new GlowQuad(left, bottom, right, top,
			toLinear(((color >> 16) & 0xFF) / 255f),
			toLinear(((color >> 8) & 0xFF) / 255f),
			toLinear((color & 0xFF) / 255f),
			Math.min(alpha, 1f),
			additive));
	}

	/**
	 * Standard sRGB-to-linear decode. 0.5 maps to about 0.214, and anything at or below 0.04045
	 * takes the linear branch.
	 */
	private static float toLinear(float component) {
		return component <= 0.04045f
			? component / 12.92f
			: (float) Math.pow((component + 0.055f) / 1.055f, 2.4f);
	}

	/**
	 * Splat weight by alpha tier: 60x at 0.75 and above, 18x at 0.40 and above, 6x below that. So
	 * 0.8 gives 48, 0.5 gives 9 and 0.2 gives 1.2.
	 */
	private static float tierScale(float alpha) {
		return alpha >= 0.75f ? 60f * alpha : alpha >= 0.40f ? 18f * alpha : 6f * alpha;
	}

	/**
	 * Frame entry point; call once per frame after queueing. The composite step runs only when the
	 * pass will be drawn, and the queue and tints are always cleared afterwards.
	 */
	public static void render(Runnable composite) {
		try {
			if (disabled || quads.isEmpty() && tintGreen <= 0f && tintBlue <= 0f) {
				return;
			}
			// Skip the whole pass while suppressed.
			if (SoundSuppressor.isSuppressed()) {
				return;
			}
			// Runs before renderPasses so the blit into fullTarget captures what the composite
			// step produced.
			composite.run();
			renderPasses();
		} finally {
			// Done in finally so a skipped or failing pass still starts the next frame empty.
			quads.clear();
			tintRed = 0f;
			tintGreen = 0f;
			tintBlue = 0f;
		}
	}

	/**
	 * Runs every GPU step on the render thread, between a save and a restore of the GL state it
	 * touches.
	 */
	private static void renderPasses() {
		class_310 minecraft = class_310.method_1551();
		class_276 mainTarget = minecraft.method_1522();
		// Continues only when method_30277 yields a class_10868, since its method_68427 texture id
		// is attached to fbo below.
		if (!(mainTarget.method_30277() instanceof class_10868 source)) {
			return;
		}
		RenderSystem.assertOnRenderThread();
		ShaderProgram extractShader = LightShaftRenderer.loadProgram(quadProgramName());
		ShaderProgram spotShader = LightShaftRenderer.loadProgram(spotProgramName());
		ShaderProgram downShader = LightShaftRenderer.loadProgram(downProgramName());
		ShaderProgram upShader = LightShaftRenderer.loadProgram(upProgramName());
		ShaderProgram boostShader = LightShaftRenderer.loadProgram(tintProgramName());
		ShaderProgram compositeShader = LightShaftRenderer.loadProgram(compositeProgramName());
		// A missing program disables the renderer for the rest of the session rather than retrying
		// every frame.
		if (extractShader == null || spotShader == null || downShader == null || upShader == null
				|| boostShader == null || compositeShader == null) {
			disabled = true;
			return;
		}
		float sunVisibility = LightShaftRenderer.sunVisibility(minecraft,
			minecraft.field_1773.method_19418().method_71156());
		// The helper snapshot plus the blend factors, blend equations and two buffer bindings read
		// here are all put back in the finally block.
		PostFxRenderer.GlState savedState = PostFxRenderer.GlState.capture();
		int[] savedGl = {
			GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB), GL11.glGetInteger(GL14.GL_BLEND_DST_RGB),
			GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA), GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA),
			GL11.glGetInteger(GL20.GL_BLEND_EQUATION_RGB), GL11.glGetInteger(GL20.GL_BLEND_EQUATION_ALPHA),
			GL11.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING), GL11.glGetInteger(GL21.GL_PIXEL_UNPACK_BUFFER_BINDING)
		};
		try {
			// Clears the pixel unpack binding before ensureTargets may allocate textures; the
			// finally block restores the saved binding.
			GL15.glBindBuffer(GL21.GL_PIXEL_UNPACK_BUFFER, 0);
			// Rebuilds every target when the main target's size changes, and reuses them
			// otherwise.
			ensureTargets(mainTarget.field_1482, mainTarget.field_1481);
			// Fullscreen passes need no scissor, depth, culling or blending, and must write all
			// four channels.
			GL11.glDisable(GL11.GL_SCISSOR_TEST);
			GL11.glDisable(GL11.GL_DEPTH_TEST);
			GL11.glDepthMask(false);
			GL11.glDisable(GL11.GL_CULL_FACE);
			GL11.glDisable(GL11.GL_BLEND);
			GL11.glColorMask(true, true, true, true);
			GL30.glBindVertexArray(vao);
			// Points fbo at the main color texture; it serves as the blit source now and as the
			// spotlight draw target later.
			GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, fbo);
			GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0,
				GL11.GL_TEXTURE_2D, source.method_68427(), 0);
			GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, fbo);
			GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, fullTarget.framebufferId);
			// Copies the scene 1:1 into fullTarget, so the spotlight pass can read the scene while
			// it writes over it.
			GL30.glBlitFramebuffer(0, 0, sceneWidth, sceneHeight, 0, 0, sceneWidth, sceneHeight,
				GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);

			// Order matters: the bloom chain reads halfTarget from drawQuads, and the spotlights
			// read halfTarget, downTargets[1], mipTargets[3] and pixelTarget from both earlier
			// steps.
			drawQuads(extractShader, sunVisibility);
			drawBloomChain(downShader, upShader, boostShader, compositeShader, sunVisibility);
			drawSpotlights(spotShader, sunVisibility);
		} catch (RuntimeException e) {
			disabled = true;
			MrityuDemo.LOGGER.error(errorMessage(), new Object[] {e});
		} finally {
			// Units 0 to 7 cover every unit bound above, so no sampler object overrides texture
			// filtering for later drawing.
			for (int unit = 0; unit < 8; unit++) {
				GL33.glBindSampler(unit, 0);
			}
			GL14.glBlendFuncSeparate(savedGl[0], savedGl[1], savedGl[2], savedGl[3]);
			GL20.glBlendEquationSeparate(savedGl[4], savedGl[5]);
			GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, savedGl[6]);
			GL15.glBindBuffer(GL21.GL_PIXEL_UNPACK_BUFFER, savedGl[7]);
			savedState.restore();
		}
	}

	/**
	 * Packs the queued quads into a vec4 array in halfTarget pixel space and draws them in one
	 * fullscreen draw.
	 */
	private static void drawQuads(ShaderProgram shader, float sunVisibility) {
		// Maps scene pixels to halfTarget pixels; at 1920x1080 the blur size is unscaled, so the
		// half target is 960x540 and scaleX = 0.5.
		float scaleX = (float) halfTarget.width / sceneWidth;
		float scaleY = (float) halfTarget.height / sceneHeight;
		int count = 0;
		for (GlowQuad glowQuad : quads) {
			// Scales the color by tier and by red tint. Alpha 0.8 with tintRed 0.5 gives 48 * 1.75
			// = 84.
			float weight = tierScale(glowQuad.alpha) * (1f + tintRed * 1.5f);
			int offset = count * 8;
			quadData[offset] = glowQuad.x1 * scaleX;
			quadData[offset + 1] = glowQuad.y1 * scaleY;
			quadData[offset + 2] = glowQuad.x2 * scaleX;
			quadData[offset + 3] = glowQuad.y2 * scaleY;
			quadData[offset + 4] = glowQuad.red * weight;
			quadData[offset + 5] = glowQuad.green * weight;
			quadData[offset + 6] = glowQuad.blue * weight;
			// Fourth float of the second vec4 flags additive quads with 1.
			quadData[offset + 7] = glowQuad.additive ? 1f : 0f;
			count++;
		}
		LightShaftRenderer.bindTargetWith(shader, halfTarget, sunVisibility);
		int location = shader.location(quadsUniform());
		if (location >= 0) {
			// Uploads at least one quad's worth of data so the array is never empty; the shader
			// gets the real count separately.
			GL20.glUniform4fv(location, Arrays.copyOf(quadData, Math.max(count, 1) * 8));
		}
		LightShaftRenderer.setSamplerUniform(shader, quadCountUniform(), count);
		// Three vertices with no vertex buffer bound; the positions must come from the vertex
		// shader.
		GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
	}

	/**
	 * Downsamples halfTarget through mip levels 2 to 7, then walks back up levels 6 to 1, blending
	 * each level with the coarser result, before reducing mip level 3 to the grid and the single
	 * pixel.
	 */
	private static void drawBloomChain(ShaderProgram down, ShaderProgram up,
			ShaderProgram boost, ShaderProgram compose, float sunVisibility) {
		// The first down pass alone gets intensity 1; the later ones pass 0.
		drawPass(down, mipTargets[2], 1f, halfTarget.textureId, sunVisibility);
		for (int level = 3; level <= 7; level++) {
			drawPass(down, mipTargets[level], 0f, mipTargets[level - 1].textureId, sunVisibility);
		}

		for (int level = 6; level >= 1; level--) {
			LightShaftRenderer.bindTargetWith(up, downTargets[level], sunVisibility);
			// Level 1 blends with halfTarget itself, since no mipTargets[1] exists.
			int lower = level == 1 ? halfTarget.textureId : mipTargets[level].textureId;
			// Level 6 takes the deepest mip as its coarser input; every other level takes the up
			// result one level below it.
			int upper = level == 6 ? mipTargets[7].textureId : downTargets[level + 1].textureId;
			// The same-level texture goes on unit 0 and the coarser texture on unit 1.
			LightShaftRenderer.bindTexture(up, upperSamplerUniform(), 0, lower, linearSampler);
			LightShaftRenderer.bindTexture(up, lowerSamplerUniform(), 1, upper, linearSampler);
			// Tint for this level from LightShaftRenderer, scaled by that level's blur weight.
			float[] lowColor = LightShaftRenderer.computeTint(level, sunVisibility);
			LightShaftRenderer.setVec4(up, tintUniform(),
				lowColor[0] * BLUR_WEIGHTS[level], lowColor[1] * BLUR_WEIGHTS[level],
				lowColor[2] * BLUR_WEIGHTS[level], 0f);
			// Only level 6 also receives level 7's weighted tint, since its coarser input is the
			// raw mip 7; other levels receive a neutral white tint.
			if (level == 6) {
				float[] highColor = LightShaftRenderer.computeTint(7, sunVisibility);
				LightShaftRenderer.setVec4(up, highTintUniform(),
					highColor[0] * BLUR_WEIGHTS[7], highColor[1] * BLUR_WEIGHTS[7],
					highColor[2] * BLUR_WEIGHTS[7], 0f);
			} else {
				LightShaftRenderer.setVec4(up, unitTintUniform(), 1f, 1f, 1f, 0f);
			}
			GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
		}

		// Reduces mipTargets[3] into the 32x18 grid, with 5 passed as an integer uniform.
		LightShaftRenderer.bindTargetWith(boost, tinyTarget, sunVisibility);
		LightShaftRenderer.bindTexture(boost, mipSamplerUniform(), 0, mipTargets[3].textureId,
			linearSampler);
		LightShaftRenderer.setSamplerUniform(boost, samplerIndexUniform(), 5);
		GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);

		LightShaftRenderer.bindTargetWith(compose, pixelTarget, sunVisibility);
		LightShaftRenderer.bindTexture(compose, pixelSourceUniform(), 0, tinyTarget.textureId,
			nearestSampler);
		// If the uniform is absent, location is -1 and GL ignores the call.
		GL20.glUniform2i(compose.location(gridSizeUniform()), TINY_WIDTH, TINY_HEIGHT);
		GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
	}

	/**
	 * Picks up to three strong quads and eight medium quads as light sources, then draws the
	 * spotlight shader over the whole scene into the main color texture.
	 */
	private static void drawSpotlights(ShaderProgram shader, float sunVisibility) {
		List<GlowQuad> strong = new ArrayList<>();
		List<GlowQuad> medium = new ArrayList<>();
		for (GlowQuad glowQuad : quads) {
			// Alpha 0.75 and above counts as strong with no limit here. Medium quads are 0.40 up
			// to 0.75, taken in queue order until eight are held.
			if (glowQuad.alpha >= 0.75f) {
				strong.add(glowQuad);
			} else if (glowQuad.alpha >= 0.40f && medium.size() < 8) {
				medium.add(glowQuad);
			}
		}
		// Sorted strongest first, so the top three are the spot lights.
		strong.sort((a, b) -> Float.compare(b.alpha, a.alpha));
		int topCount = Math.min(3, strong.size());
		float nextAlpha = strong.size() > 3 ? strong.get(3).alpha : 0f;
		for (int index = 0; index < topCount; index++) {
			GlowQuad glowQuad = strong.get(index);
			topSpots[index * 4] = (glowQuad.x1 + glowQuad.x2) * 0.5f;
			topSpots[index * 4 + 1] = (glowQuad.y1 + glowQuad.y2) * 0.5f;
			// Fades a top spot as the fourth-strongest catches up. For alphas 1.0, 0.9, 0.85, 0.8
			// the strengths are 0.8, 0.4 and 0.2. With three or fewer strong quads, nextAlpha is 0
			// and the strength equals alpha.
			topSpots[index * 4 + 2] = glowQuad.alpha
				* Math.min(1f, (glowQuad.alpha - nextAlpha) / Math.max(glowQuad.alpha, 0.001f) * 4f);
			topSpots[index * 4 + 3] = 0f;
		}
		for (int index = 0; index < medium.size(); index++) {
			GlowQuad glowQuad = medium.get(index);
			sideSpots[index * 4] = (glowQuad.x1 + glowQuad.x2) * 0.5f;
			sideSpots[index * 4 + 1] = (glowQuad.y1 + glowQuad.y2) * 0.5f;
			sideSpots[index * 4 + 2] = glowQuad.alpha;
			sideSpots[index * 4 + 3] = 0f;
		}

		// Draws through fbo, whose attachment is still the main color texture, at full scene size.
		GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, fbo);
		GL11.glViewport(0, 0, sceneWidth, sceneHeight);
		GL20.glUseProgram(shader.id);
		int location = shader.location(resolutionUniform());
		if (location >= 0) {
			GL20.glUniform2f(location, sceneWidth, sceneHeight);
		}
		location = shader.location(sunVisibilityUniform());
		if (location >= 0) {
			GL20.glUniform1f(location, sunVisibility);
		}
		// Units 0 to 4: scene copy, splat, first up level, mip 3 and the 1x1 pixel, which alone
		// uses nearest filtering.
		LightShaftRenderer.bindTexture(shader, sourceTextureUniform(), 0,
			fullTarget.textureId, linearSampler);
		LightShaftRenderer.bindTexture(shader, glowTextureUniform(), 1,
			halfTarget.textureId, linearSampler);
		LightShaftRenderer.bindTexture(shader, quarterTextureUniform(), 2,
			downTargets[1].textureId, linearSampler);
		LightShaftRenderer.bindTexture(shader, eighthTextureUniform(), 3,
			mipTargets[3].textureId, linearSampler);
		LightShaftRenderer.bindTexture(shader, pixelTextureUniform(), 4,
			pixelTarget.textureId, nearestSampler);
		// Only the first topCount and medium.size() entries are current; the counts tell the
		// shader how many to read.
		uploadVec4s(shader, spotPositionsUniform(), topSpots, 3);
		LightShaftRenderer.setSamplerUniform(shader, spotCountUniform(), topCount);
		uploadVec4s(shader, sidePositionsUniform(), sideSpots, 8);
		LightShaftRenderer.setSamplerUniform(shader, sideCountUniform(), medium.size());
		// Framebuffer scale * 270 / scene height, clamped to [0.25, 1]. Scale 2 at 1080 gives 0.5,
		// scale 4 gives 1, and scale 1 at 2160 gives 0.25.
		float brightness = Math.max(0.25f, Math.min(1f,
			class_310.method_1551().method_22683().method_4495() * 270f / sceneHeight));
		LightShaftRenderer.setVec4(shader, brightnessUniform(), tintRed, tintGreen, tintBlue,
			brightness);
		uploadVec4s(shader, spotParamsAUniform(), SPOT_PARAMS_A, 6);
		uploadVec4s(shader, spotParamsBUniform(), SPOT_PARAMS_B, 6);
		LightShaftRenderer.setSamplerUniform(shader, sampleCountUniform(), 6);
		GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
	}

	/**
	 * Single-input fullscreen pass: binds the target, the source on unit 0 with linear filtering,
	 * and an optional intensity.
	 */
	private static void drawPass(ShaderProgram shader, LightShaftRenderer.RenderTarget target,
			float intensity, int source, float sunVisibility) {
		LightShaftRenderer.bindTargetWith(shader, target, sunVisibility);
		LightShaftRenderer.bindTexture(shader, passSamplerUniform(), 0, source, linearSampler);
		int location = shader.location(intensityUniform());
		if (location >= 0) {
			GL20.glUniform1f(location, intensity);
		}
		GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
	}

	/**
	 * Uploads the first count vec4s from values. If the plain name is not found, it retries with
	 * arraySuffix() appended, and skips the upload when neither name exists.
	 */
	private static void uploadVec4s(ShaderProgram shader, String name, float[] values, int count) {
		int location = shader.location(name);
		if (location < 0) {
			location = shader.location(name + arraySuffix());
		}
		if (location >= 0) {
			GL20.glUniform4fv(location, Arrays.copyOf(values, count * 4));
		}
	}

	/**
	 * Creates the GL objects once, then rebuilds all size-dependent targets only when the scene
	 * size changes.
	 */
	private static void ensureTargets(int width, int height) {
		if (vao == 0) {
			vao = GL30.glGenVertexArrays();
			fbo = GL30.glGenFramebuffers();
			linearSampler = LightShaftRenderer.createSampler(GL11.GL_LINEAR);
			nearestSampler = LightShaftRenderer.createSampler(GL11.GL_NEAREST);
		}
		// A null halfTarget forces a rebuild even at the same size.
		if (width == sceneWidth && height == sceneHeight && halfTarget != null) {
			return;
		}
		releaseTargets();
		sceneWidth = width;
		sceneHeight = height;
		fullTarget = LightShaftRenderer.createTarget(width, height,
			GL11.GL_RGBA8, GL11.GL_LINEAR);
		double scale = Math.min(1.0,
			Math.sqrt(PIXEL_BUDGET / Math.max(1.0, (double) width * height)));
		// The floor of 2 keeps the half target at least 1x1. For 1920x1080, level 7 comes out at
		// 15x8.
		blurWidth = Math.max(2, (int) (width * scale));
		blurHeight = Math.max(2, (int) (height * scale));
		halfTarget = LightShaftRenderer.createTarget(blurWidth >> 1, blurHeight >> 1,
			GL30.GL_RGBA16F, GL11.GL_LINEAR);
		for (int level = 2; level <= 7; level++) {
			mipTargets[level] = LightShaftRenderer.createTarget(blurWidth >> level,
				blurHeight >> level, GL30.GL_RGBA16F, GL11.GL_LINEAR);
		}
		for (int level = 1; level <= 6; level++) {
			downTargets[level] = LightShaftRenderer.createTarget(blurWidth >> level,
				blurHeight >> level, GL30.GL_RGBA16F, GL11.GL_LINEAR);
		}
		// Fixed-size float targets read with nearest filtering, so grid cells stay distinct.
		tinyTarget = LightShaftRenderer.createTarget(TINY_WIDTH, TINY_HEIGHT,
			GL30.GL_RGBA32F, GL11.GL_NEAREST);
		pixelTarget = LightShaftRenderer.createTarget(1, 1, GL30.GL_RGBA32F, GL11.GL_NEAREST);
	}

	/**
	 * Frees every target; nulling the array slots and halfTarget leaves ensureTargets to rebuild.
	 */
	private static void releaseTargets() {
		LightShaftRenderer.releaseTarget(fullTarget);
		LightShaftRenderer.releaseTarget(halfTarget);
		LightShaftRenderer.releaseTarget(tinyTarget);
		LightShaftRenderer.releaseTarget(pixelTarget);
		for (int index = 0; index < mipTargets.length; index++) {
			LightShaftRenderer.releaseTarget(mipTargets[index]);
			mipTargets[index] = null;
		}
		for (int index = 0; index < downTargets.length; index++) {
			LightShaftRenderer.releaseTarget(downTargets[index]);
			downTargets[index] = null;
		}
		halfTarget = null;
	}

	/**
	 * One slot per constant getter, holding either the resolved value or the LinkageError from
	 * resolving it. get rethrows the stored error, so a failed constant fails the same way on
	 * every call.
	 */
	private static final class LinkCell {
		/**
		 * 37 slots, indexed 0 to 36; each getter below owns one index.
		 */
		static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(37);
		final Object value;
		final LinkageError error;

		LinkCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * Only the first value stored in a slot is kept. A racing thread gets the winner's cell
		 * back, so every caller sees the same result.
		 */
		static LinkCell keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new LinkCell(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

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

		/**
		 * Checks that the bootstrap takes a Lookup first and at least two parameters, calls it,
		 * then casts the result to arguments[2] through an identity handle. Errors pass through
		 * unchanged; any other throwable becomes a BootstrapMethodError.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2])
					.invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Maps a reflective failure to a LinkageError: a LinkageError cause is returned as is.
		 * Otherwise access, method and field lookups map to their matching errors, and anything
		 * else becomes IncompatibleClassChangeError.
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
			// The cause is the original cause when one exists, otherwise the reflective exception
			// itself.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	/**
	 * Derives a constant from its encoded form by XORing each char with a keystream seeded from
	 * the lookup class name and the constant's name. It then returns four chars packed as a long,
	 * two as an int, or otherwise an interned string.
	 */
	private static Object bootstrapConstant(MethodHandles.Lookup lookup, String name,
			Class type, String encoded) {
		// Evaluated as ((classHash * 31) + nameHash) ^ 0x2DA01ECD, because + binds tighter than ^.
		int key = lookup.lookupClass().getName().hashCode() * 31
			+ name.hashCode() ^ 0x2DA01ECD;
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			// Linear congruential step with int overflow wrapping. Bits 16 to 31 of each new key
			// are XORed into one char.
			key = key * 1103515245 + 12345;
			chars[index] ^= key >>> 16;
		}
		if (type == long.class) {
			// Big-endian packing: chars 0x0001, 0x0002, 0x0003, 0x0004 give 0x0001000200030004L.
			return ((long) chars[0] << 48) | ((long) chars[1] << 32)
				| ((long) chars[2] << 16) | chars[3];
		}
		if (type == int.class) {
			return (chars[0] << 16) | chars[1];
		}
		return new String(chars).intern();
	}

	/**
	 * Resolves the handle to bootstrapConstant once and caches it in slot 1. A lookup failure is
	 * cached as a LinkageError and rethrown on every call.
	 */
	private static MethodHandle bootstrapHandle() {
		int cell = 1;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, MethodHandles.lookup().findStatic(
					GlowRenderer.class, "bootstrapConstant", bootstrapType()), null);
			} catch (ReflectiveOperationException thrown) {
				linked = LinkCell.keep(cell, null, LinkCell.failure(thrown));
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Matches bootstrapConstant's parameters (Lookup, String, Class, String) and its Object
	 * return.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * Each getter below first checks its own slot. On a miss it resolves the constant through
	 * constant and bootstrapHandle, caches either the value or the LinkageError, and returns the
	 * cached string. This one names the quad splat program, slot 0.
	 */
	private static String quadProgramName() {
		int cell = 0;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Spotlight program name, slot 2.
	 */
	private static String spotProgramName() {
		int cell = 2;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Downsample program name, slot 3, resolved with its own name argument.
	 */
	private static String downProgramName() {
		int cell = 3;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"Api", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Upsample program name, slot 4.
	 */
	private static String upProgramName() {
		int cell = 4;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Grid boost program name, slot 5.
	 */
	private static String tintProgramName() {
		int cell = 5;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Single-pixel compose program name, slot 6.
	 */
	private static String compositeProgramName() {
		int cell = 6;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Message logged when a pass throws, slot 7.
	 */
	private static String errorMessage() {
		int cell = 7;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Uniform receiving the packed quad vec4s, slot 8.
	 */
	private static String quadsUniform() {
		int cell = 8;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Uniform receiving the quad count, slot 9.
	 */
	private static String quadCountUniform() {
		int cell = 9;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Uniform for up-pass texture unit 0, the same-level texture; slot 10.
	 */
	private static String upperSamplerUniform() {
		int cell = 10;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Uniform for up-pass texture unit 1, the coarser texture; slot 11.
	 */
	private static String lowerSamplerUniform() {
		int cell = 11;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Per-level weighted tint uniform, slot 12.
	 */
	private static String tintUniform() {
		int cell = 12;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Level 7 tint uniform, set only on the level 6 up pass; slot 13.
	 */
	private static String highTintUniform() {
		int cell = 13;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Neutral tint uniform set on up levels 1 to 5, slot 14.
	 */
	private static String unitTintUniform() {
		int cell = 14;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Boost pass input texture uniform, slot 15.
	 */
	private static String mipSamplerUniform() {
		int cell = 15;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Integer uniform the boost pass sets to 5, slot 16.
	 */
	private static String samplerIndexUniform() {
		int cell = 16;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Compose pass grid texture uniform, slot 17.
	 */
	private static String pixelSourceUniform() {
		int cell = 17;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Compose pass grid size uniform, slot 18.
	 */
	private static String gridSizeUniform() {
		int cell = 18;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Spotlight resolution uniform, slot 19.
	 */
	private static String resolutionUniform() {
		int cell = 19;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Spotlight sun visibility uniform, slot 20.
	 */
	private static String sunVisibilityUniform() {
		int cell = 20;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Spotlight scene copy uniform on unit 0, slot 21.
	 */
	private static String sourceTextureUniform() {
		int cell = 21;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Spotlight splat texture uniform on unit 1, slot 22.
	 */
	private static String glowTextureUniform() {
		int cell = 22;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Spotlight first up level uniform on unit 2, slot 23.
	 */
	private static String quarterTextureUniform() {
		int cell = 23;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Spotlight mip 3 uniform on unit 3, slot 24.
	 */
	private static String eighthTextureUniform() {
		int cell = 24;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Spotlight single-pixel uniform on unit 4, slot 25.
	 */
	private static String pixelTextureUniform() {
		int cell = 25;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Top spot vec4 array uniform, slot 26.
	 */
	private static String spotPositionsUniform() {
		int cell = 26;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Top spot count uniform, slot 27.
	 */
	private static String spotCountUniform() {
		int cell = 27;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Side spot vec4 array uniform, slot 28.
	 */
	private static String sidePositionsUniform() {
		int cell = 28;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Side spot count uniform, slot 29.
	 */
	private static String sideCountUniform() {
		int cell = 29;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Uniform carrying the tints and the brightness factor, slot 30.
	 */
	private static String brightnessUniform() {
		int cell = 30;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Uniform for SPOT_PARAMS_A, slot 31.
	 */
	private static String spotParamsAUniform() {
		int cell = 31;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Uniform for SPOT_PARAMS_B, slot 32.
	 */
	private static String spotParamsBUniform() {
		int cell = 32;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Sample count uniform, set to 6, slot 33.
	 */
	private static String sampleCountUniform() {
		int cell = 33;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * drawPass source texture uniform, slot 34.
	 */
	private static String passSamplerUniform() {
		int cell = 34;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * drawPass intensity uniform, slot 35.
	 */
	private static String intensityUniform() {
		int cell = 35;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}

	/**
	 * Suffix uploadVec4s appends when a plain array name is not found, slot 36.
	 */
	private static String arraySuffix() {
		int cell = 36;
		LinkCell linked = LinkCell.cells.get(cell);
		if (linked == null) {
			try {
				linked = LinkCell.keep(cell, LinkCell.constant(bootstrapHandle(), MethodHandles.lookup(),
					"", String.class, ""), null);
			} catch (LinkageError thrown) {
				linked = LinkCell.keep(cell, null, thrown);
			}
		}
		return (String) linked.get();
	}
}

/*
 * Draws one attack effect over up to twelve targets. For each active target inside a progress
 * window, render sends a particle stream from a point high above the target down to it, and once
 * the context reaches 92 it adds an element burst, a spark ring and a label at the target.
 * renderOverlay adds a screen glow tied to the same 92 mark, and buildModel paints a fixed icon.
 * The phase step between targets and the label text are resolved once through decode and cached in
 * LazyCell slots, as in ConfigWatcher.
 */
package cyou.rimuru.mrityu.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_243;
import net.minecraft.class_310;

import org.joml.Vector3f;

public final class SpiritEffect implements AttackLink {
	/**
	 * Combos of four or more switch every particle in the stream to the second fixed color.
	 */
	private static int colorFor(AttackContext context) {
		return context.comboCount() >= 4 ? -793933 : -1777712;
	}

	@Override
	public void render(AttackContext context) {
		renderParticles(context, context.particles(),
				context.getTime());
	}

	private static void renderParticles(AttackContext context,
			ParticleEngine emitter, float progress) {
		// Caps the loop at twelve targets; with fewer targets, size() bounds it.
		int count = Math.min(12, context.size());
		for (int i = 0; i < count; ++i) {
			if (!context.isActive(i))
				continue;
			// Progress outside 18 to 94 skips both the stream and the center effects for this
			// target, so renderCenter can only run inside that window.
			if (progress < 18.0f || progress > 94.0f)
				continue;
			class_243 tgt = context.position(i);
			class_243 pos = offsetPosition(context, tgt, progress, i);
			// Fades in from 26 to 32 and out from 86 to 90: progress 29 gives 0.5 * 1 = 0.5 and
			// progress 88 gives 1 * (1 - 0.5) = 0.5, while values at or below 0.02 emit nothing.
			float life = Easing.clamp01((progress - 26.0f) / 6.0f)
					* (1.0f - Easing.clamp01((progress - 86.0f) / 4.0f));
			if (life > 0.02f) {
				// Swings between 0.5 and 1.0; adding i shifts each target's phase so the targets
				// do not flicker in unison.
				float flick = 0.75f + 0.25f * (float) Math.sin((double) progress * 0.25
						+ (double) i);
				// The stream runs from one unit below the raised point to 0.1 above the target;
				// the start alpha carries both life and flicker, the end alpha only life.
				emitter.emit(pos.method_1031(0.0, -1.0, 0.0),
						tgt.method_1031(0.0, 0.1, 0.0), 0.22f,
						ColorUtil.withAlpha(colorFor(context),
								0.55f * life * flick),
						ColorUtil.withAlpha(colorFor(context),
								0.1f * life),
						ParticleTexture.TEXTURE)
						.start();
			}
			// Unlike the stream, this check does not depend on life, so the center effects still
			// fire when life is at or below 0.02.
			if (context.hasReached(92.0f))
				renderCenter(context, tgt, i);
		}
	}

	/**
	 * The height above the target is 10 + 4*up - 8.6*drop*(1 - absorb) + 8*absorb; absorb stays 0
	 * until progress 95, so inside renderParticles's window only up and drop change it.
	 */
	static class_243 offsetPosition(AttackContext context,
			class_243 position, float progress, int i) {
		float up = Easing.pulse(progress, 82.0f, 89.0f, 90.0f);
		float drop = Easing.ease(3, (progress - 89.0f) / 3.0f);
		float absorb = Easing.clamp01((progress - 95.0f) / 10.0f);
		return position.method_1031(0.0,
				10.0 + 4.0 * up - 8.6 * drop * (1.0 - absorb) + 8.0 * absorb, 0.0);
	}

	private static void renderCenter(AttackContext context,
			class_243 position, int i) {
		class_310 mc = class_310.method_1551();
		// Without a loaded client world the palette lookup is skipped and the default kind is
		// used.
		BlockKind kind = mc.field_1687 == null ? BlockKind.DEFAULT
				: PaletteCache.of(mc.field_1687, position).kind();
		// More than six targets shrinks the burst from 5.5 to 3.5 and the ring from 28 to 14
		// particles; each target's phase is the context phase plus i times phaseStep.
		ElementBurst.spawnBurst(context, position, kind,
				context.size() > 6 ? 3.5f : 5.5f,
				context.phase() + phaseStep() * i);
		context.particles().spawnRing(
				position.method_1031(0.0, 0.3, 0.0),
				new Vector3f(0.0f, 1.0f, 0.0f),
				context.size() > 6 ? 14 : 28, 0.55f, 16.0f, 0.6f,
				ElementBurst.particleColor(kind),
				ParticleEngine.ParticleKind.SPARKS,
				ParticleTexture.TEXTURE);
		// The label uses the same 92 mark as the burst and is anchored at the target position.
		context.textLayer().drawText(92.0f, labelText(), 2.0f, 1.0f,
				context.textLayer().createText(position));
	}

	@Override
	public void renderOverlay(AttackContext context,
			HudRenderer hud) {
		// The glow is drawn only once the fade value passes 0.01, and both its strengths scale
		// with that value.
		float pop = context.fade(92.0f, 5.0f);
		if (pop > 0.01f) {
			hud.drawGlow(0.6f * pop, 0.45f * pop);
		}
	}

	@Override
	public void buildModel(Painter painter, int style) {
		painter.setStyle(style);
		// Each box starts where the previous one ends, so the four boxes close a square spanning
		// -0.75 to 0.75; the two points and the cone are drawn inside it.
		painter.drawBox(-0.75f, -0.75f, 0.75f, -0.75f, 0.16f);
		painter.drawBox(0.75f, -0.75f, 0.75f, 0.75f, 0.16f);
		painter.drawBox(0.75f, 0.75f, -0.75f, 0.75f, 0.16f);
		painter.drawBox(-0.75f, 0.75f, -0.75f, -0.75f, 0.16f);
		painter.drawPoint(-0.25f, -0.15f, 0.08f);
		painter.drawPoint(0.25f, -0.15f, 0.08f);
		painter.drawCone(0.0f, 0.45f, 0.3f, 0.07f, 0.55f, 0.95f);
	}

	@Override
	public int getDuration() {
		return 10;
	}

	// Bootstrap that decodes an encoded constant for the given lookup and name.
	@SuppressWarnings("unused")
	private static Object decode(MethodHandles.Lookup lk, String tk, Class<?> ty,
			String enc) {
		// Same scheme as ConfigWatcher.decode, but with a different XOR constant and this class's
		// name in the seed.
		int key = lk.lookupClass().getName().hashCode() * 31 + tk.hashCode()
				^ 0x46b1b2c0;
		char[] ka = enc.toCharArray();
		for (int ki = 0; ki < ka.length; ++ki) {
			key = key * 1103515245 + 12345;
			ka[ki] ^= key >>> 16;
		}
		if (ty == long.class)
			return ((long) ka[0] << 48) | ((long) ka[1] << 32)
					| ((long) ka[2] << 16) | (long) ka[3];
		if (ty == int.class)
			return (ka[0] << 16) | ka[1];
		return new String(ka).intern();
	}

	/**
	 * Slot 0; renderCenter multiplies this value by the target index, so target 0 always uses the
	 * plain context phase.
	 */
	private static long phaseStep() {
		LazyCell linked = LazyCell.cells.get(0);
		if (linked == null) {
			try {
				linked = LazyCell.keep(0,
						LazyCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""),
						null);
			} catch (LinkageError err) {
				linked = LazyCell.keep(0, null, err);
			}
		}
		return (long) linked.get();
	}

	/**
	 * If finding this class's decode fails, the error is thrown into phaseStep and labelText,
	 * which cache it in their own slots.
	 */
	private static MethodHandle bootstrapHandle() {
		LazyCell linked = LazyCell.cells.get(1);
		if (linked == null) {
			try {
				linked = LazyCell.keep(1,
						MethodHandles.lookup().findStatic(SpiritEffect.class, "decode", bootstrapType()), null);
			} catch (ReflectiveOperationException ex) {
				linked = LazyCell.keep(1, null, LazyCell.failure(ex));
			} catch (LinkageError err) {
				linked = LazyCell.keep(1, null, err);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] mt = { MethodHandles.Lookup.class, String.class, Class.class,
				String.class };
		return MethodType.methodType(Object.class, mt);
	}

	private static String labelText() {
		LazyCell linked = LazyCell.cells.get(2);
		if (linked == null) {
			try {
				linked = LazyCell.keep(2,
						LazyCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
						null);
			} catch (LinkageError err) {
				linked = LazyCell.keep(2, null, err);
			}
		}
		return (String) linked.get();
	}

	// Caches each resolved constant, or the linkage error raised while resolving it.
	private static final class LazyCell {
		/**
		 * Three slots: 0 for phaseStep, 1 for bootstrapHandle and 2 for labelText.
		 */
		static final AtomicReferenceArray<LazyCell> cells = new AtomicReferenceArray<>(
				3);
		final Object value;
		final LinkageError error;

		LazyCell(Object value, LinkageError err) {
			this.value = value;
			this.error = err;
		}

		static LazyCell keep(int index, Object value, LinkageError err) {
			// The first stored cell wins and every caller gets back the cell now in the slot.
			cells.compareAndSet(index, null, new LazyCell(value, err));
			return cells.get(index);
		}

		/**
		 * A cached failure is rethrown on every call; resolution is never retried.
		 */
		Object get() {
			if (error != null)
				throw error;
			return value;
		}

		static Object site(MethodHandle bs, Object... args) {
			try {
				Object made = bs.invokeWithArguments(args);
				if (!(made instanceof CallSite))
					throw new ClassCastException();
				if (!((CallSite) made).getTarget().type()
						.equals(args[2]))
					throw new WrongMethodTypeException();
				return made;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Calls the decode handle with lookup, name, type and encoded text, and checks the result
		 * against the requested type. Non-Error throwables become BootstrapMethodError so the
		 * accessors' LinkageError catch caches them.
		 */
		static Object constant(MethodHandle bs, Object... args) {
			try {
				if (bs.type().parameterCount() < 2)
					throw new BootstrapMethodError();
				if (bs.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				Object result = bs.invokeWithArguments((Object[]) args);
				return MethodHandles
						.identity((Class<?>) args[2])
						.invoke(result);
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Maps each reflective exception to its LinkageError counterpart and keeps the original
		 * cause chained.
		 */
		static LinkageError failure(ReflectiveOperationException err) {
			if (err.getCause() instanceof LinkageError)
				return (LinkageError) err.getCause();
			LinkageError le = new IncompatibleClassChangeError(err.getMessage());
			if (err instanceof IllegalAccessException)
				le = new IllegalAccessError(err.getMessage());
			if (err instanceof NoSuchMethodException)
				le = new NoSuchMethodError(err.getMessage());
			if (err instanceof NoSuchFieldException)
				le = new NoSuchFieldError(err.getMessage());
			le.initCause(err.getCause() == null ? err : err.getCause());
			return le;
		}

		@SuppressWarnings({ "unchecked", "UnusedReturnValue" })
		static <T extends Throwable> RuntimeException pass(Throwable err) throws T {
			throw (T) err;
		}
	}
}

/*
 * Registers a four-stage ranged volley move with an AttackSink and supplies the per-phase geometry
 * and per-shot timing its callbacks use. buildVolleyAttack sets each stage's timings and, through
 * addVolleys, registers an aim callback and a tick callback for every shot offset on both sides.
 * Each callback takes the first target, or the caster origin, shifts it with offsetPosition and
 * builds an AimMath.Config whose delay comes from computeDelay on a seed derived from the context.
 * The cooldown, titles, tag, a hash-mixing int and the seed multipliers and addends come from
 * linkedConstantN methods. Each of these resolves its value once through decryptConstant and
 * caches either the value or the LinkageError in ConstantLinkCell.cells.
 */
package cyou.rimuru.mrityu.boss.attack.moves;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import cyou.rimuru.mrityu.boss.attack.AimMath;
import cyou.rimuru.mrityu.boss.attack.AttackBootstrap;
import cyou.rimuru.mrityu.boss.attack.AttackBuilder;
import cyou.rimuru.mrityu.boss.attack.AttackMath;
import cyou.rimuru.mrityu.boss.attack.AttackSink;
import cyou.rimuru.mrityu.boss.attack.SamplingHash;
import net.minecraft.class_243;

/**
 * Static-only holder: the private constructor blocks instances, and every member is static.
 */
public final class VolleyAttack {
   /**
    * Resolved during class initialization, so a LinkageError from linkedConstant0 makes
    * initialization of this class fail.
    */
   public static final int cooldown = linkedConstant0();
   public static final double speed = 1.0;
   public static final double range = 64.0;
   public static final double maxDamage = 250.0;
   public static final double height = 17.9;
   private static final double width = 12.0;
   private static final double radius = 128.0;

   private VolleyAttack() {
   }

   /**
    * Each stage's marker is the negated windup: 44 pairs with -44, 42 with -42 and 40 with -40.
    * Keep the two in step when changing a windup.
    */
   public static void buildVolleyAttack(AttackSink sink) {
      AttackBuilder.MoveBuilder move = AttackBuilder.create(AttackBuilder.AttackKind.RANGED, 4, linkedConstant4())
         .titles(linkedConstant2(), linkedConstant3())
         .tag(linkedConstant1())
         .windup(44)
         .duration(72)
         .addMarker(AttackMath.marker(-44));
      // Every stage deals 20 damage per side: 20 in stage 1, 10+10 in stage 2 and 7+7+6 in stages
      // 3 and 4. Stages 3 and 4 share offsets and damages; they differ only through the
      // phase-based spacing and projectile height.
      addVolleys(
         move,
         1,
         new int[]{0},
         new float[]{20.0F}
      );
      move.stage(2).windup(42).duration(72).addMarker(AttackMath.marker(-42));
      addVolleys(
         move,
         2,
         new int[]{0, 18},
         new float[]{10.0F, 10.0F}
      );
      move.stage(3).windup(40).duration(90).addMarker(AttackMath.marker(-40));
      addVolleys(
         move,
         3,
         new int[]{0, 16, 32},
         new float[]{7.0F, 7.0F, 6.0F}
      );
      move.stage(4).windup(40).duration(90).addMarker(AttackMath.marker(-40));
      addVolleys(
         move,
         4,
         new int[]{0, 16, 32},
         new float[]{7.0F, 7.0F, 6.0F}
      );
      // One built move holding all four stages is added to the sink.
      sink.add(move.finish().levels(new int[]{1, 2, 3, 4}).looping().ranged().linger().lock().build());
   }

   public static double getSpacing(int phase) {
      // Phase 4 and above give 8. Every lower phase, including zero or negative values, gives 9.
      return phase >= 4 ? 8.0 : 9.0;
   }

   public static double getProjectileHeight(int phase) {
      return phase >= 4 ? 1.5 : 2.0;
   }

   public static int getHalfSpacing(int phase) {
      // The int cast truncates: 9/2 = 4.5 becomes 4, and 8/2 = 4. The half spacing is therefore 4
      // in every phase, so the spacing change does not move the shot offsets.
      return (int)(getSpacing(phase) / 2.0);
   }

   public static class_243 offsetPosition(class_243 base, int phase, int i) {
      // Shot i is shifted by 4*i in the first and third arguments, and by 0 in the second. For
      // example, i = 2 passes 8.0, 0.0, 8.0.
      int distance = getHalfSpacing(phase) * i;
      return base.method_1031(distance, 0.0, distance);
   }

   public static int computeDelay(long seed, int i) {
      // Shot 0 uses the seed hash directly. Later shots mix their index, the linked int and that
      // hash, so each shot of a volley gets its own delay.
      int entropy = SamplingHash.hashLong(seed);
      return i == 0 ? entropy : SamplingHash.mixHash(i, linkedConstant5(), entropy);
   }

   /**
    * Only the phase and the delay vary. Every other Config field is fixed by this class's
    * constants or by literal zeros and false.
    */
   private static AimMath.Config makeConfig(int phase, int delay) {
      return new AimMath.Config(
         0,
         delay,
         getSpacing(phase),
         getProjectileHeight(phase),
         speed,
         range,
         maxDamage,
         height,
         false,
         width,
         0,
         0.0,
         0.0
      );
   }

   // Each volley is fired once from each side.
   private static void addVolleys(AttackBuilder.MoveBuilder move, int phase, int[] offsets, float[] damages) {
      // Two passes, the first after firstSide() and the second after secondSide(), so every offset
      // is registered once for each side.
      for (int shot = 0; shot < 2; shot++) {
         if (shot == 0) {
            move.firstSide();
         } else {
            move.secondSide();
         }

         for (int i = 0; i < offsets.length; i++) {
            // The lambdas need an effectively final copy, because the loop variable i changes on
            // each pass.
            int index = i;
            // The aim and spawn callbacks share the tick offset. Both read ctx only when invoked,
            // so the target position is taken at that time, not when the move is built.
            move.aimDynamic(
               offsets[i],
               26,
               ctx -> buildProjectile(ctx, phase, index),
               damages[i],
               0.0,
               0
            );
            move.onTick(offsets[i], ctx -> spawnProjectile(ctx, phase, index));
         }
      }
   }

   /**
    * The delay seed is seed * linkedConstant6() + linkedConstant7(), in wrapping long arithmetic.
    * spawnProjectile uses constants 8 and 9 instead.
    */
   private static AimMath buildProjectile(AttackBuilder.MoveContext ctx, int phase, int i) {
      return new AimMath.FixedTarget(
         offsetPosition(getTargetPosition(ctx), phase, i),
         makeConfig(phase, computeDelay(ctx.seed() * linkedConstant6() + linkedConstant7(), i))
      );
   }

   private static void spawnProjectile(AttackBuilder.MoveContext ctx, int phase, int i) {
      class_243 target = offsetPosition(getTargetPosition(ctx), phase, i);
      // A single target is passed, with the fixed radius of 128.
      AttackBootstrap.spawn(
         ctx.world(),
         makeConfig(phase, computeDelay(ctx.seed() * linkedConstant8() + linkedConstant9(), i)),
         ctx.caster(),
         new class_243[]{target},
         radius
      );
   }

   // Uses the first known target, falling back to the boss position.
   private static class_243 getTargetPosition(AttackBuilder.MoveContext ctx) {
      class_243[] targets = ctx.targets();
      // A null array, an empty array or a null first entry all fall back to the caster origin.
      // Entries after the first are ignored.
      return targets != null && targets.length > 0 && targets[0] != null ? targets[0] : ctx.caster().origin();
   }

   // Decodes an encoded constant into a long, an int or a string depending on the requested type.
   private static Object decryptConstant(Lookup lookup, String fieldName, Class<?> type, String encrypted) {
      // By operator precedence this computes (classHash * 31 + fieldHash) ^ 0x38a02971, so the
      // starting state depends on both the lookup class and the field name.
      int state = lookup.lookupClass().getName().hashCode() * 31 + fieldName.hashCode() ^ 0x38a02971;
      char[] chars = encrypted.toCharArray();

      for (int i = 0; i < chars.length; i++) {
         // A linear congruential step with wrapping int overflow. Each char is XORed with the
         // state's top 16 bits, since >>> binds tighter than ^.
         state = state * 1103515245 + 12345;
         chars[i] = (char)(chars[i] ^ state >>> 16);
      }

      if (type == long.class) {
         // The first four chars are packed big-endian at 16 bits each. Chars widen without sign
         // extension, and any further chars are ignored.
         return (long)chars[0] << 48 | (long)chars[1] << 32 | (long)chars[2] << 16 | (long)chars[3];
      } else {
         // An int is packed from the first two chars. Any other requested type gets the whole
         // decoded array as an interned String.
         return (Object)(type == int.class ? (Object)(chars[0] << 16 | chars[1]) : new String(chars).intern());
      }
   }

   /**
    * linkedConstant0 uses cell 0; each later linkedConstantN uses cell N+1, because cell 1 holds
    * linkHandle. On a first call it resolves through constant(). A LinkageError is cached rather
    * than propagated, and cell.get() rethrows it on this and every later call.
    */
   private static int linkedConstant0() {
      ConstantLinkCell cell = ConstantLinkCell.cells.get(0);
      if (cell == null) {
         try {
            cell = ConstantLinkCell.keep(
               0,
               ConstantLinkCell.constant(linkHandle(), MethodHandles.lookup(), "", int.class, ""),
               null
            );
         } catch (LinkageError error) {
            cell = ConstantLinkCell.keep(0, null, error);
         }
      }

      return (int)cell.get();
   }

   /**
    * Looks up decryptConstant, whose type must match bootstrapType exactly. failure converts a
    * ReflectiveOperationException to a LinkageError so it can be cached like other errors.
    */
   private static MethodHandle linkHandle() {
      ConstantLinkCell cell = ConstantLinkCell.cells.get(1);
      if (cell == null) {
         try {
            cell = ConstantLinkCell.keep(1, MethodHandles.lookup().findStatic(VolleyAttack.class, "decryptConstant", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            cell = ConstantLinkCell.keep(1, null, ConstantLinkCell.failure(error));
         } catch (LinkageError error) {
            cell = ConstantLinkCell.keep(1, null, error);
         }
      }

      return (MethodHandle)cell.get();
   }

   /**
    * Matches decryptConstant's (Lookup, String, Class, String) -> Object signature, which
    * findStatic needs.
    */
   private static MethodType bootstrapType() {
      Class<?>[] types = new Class[]{Lookup.class, String.class, Class.class, String.class};
      return MethodType.methodType(Object.class, types);
   }

   /**
    * Cell 2, String; used as the move's tag.
    */
   private static String linkedConstant1() {
      ConstantLinkCell cell = ConstantLinkCell.cells.get(2);
      if (cell == null) {
         try {
            cell = ConstantLinkCell.keep(
               2,
               ConstantLinkCell.constant(linkHandle(), MethodHandles.lookup(), "", String.class, ""),
               null
            );
         } catch (LinkageError error) {
            cell = ConstantLinkCell.keep(2, null, error);
         }
      }

      return (String)cell.get();
   }

   /**
    * Cell 3, String; first titles argument.
    */
   private static String linkedConstant2() {
      ConstantLinkCell cell = ConstantLinkCell.cells.get(3);
      if (cell == null) {
         try {
            cell = ConstantLinkCell.keep(
               3,
               ConstantLinkCell.constant(linkHandle(), MethodHandles.lookup(), "", String.class, ""),
               null
            );
         } catch (LinkageError error) {
            cell = ConstantLinkCell.keep(3, null, error);
         }
      }

      return (String)cell.get();
   }

   /**
    * Cell 4, String; second titles argument.
    */
   private static String linkedConstant3() {
      ConstantLinkCell cell = ConstantLinkCell.cells.get(4);
      if (cell == null) {
         try {
            cell = ConstantLinkCell.keep(
               4,
               ConstantLinkCell.constant(linkHandle(), MethodHandles.lookup(), "", String.class, ""),
               null
            );
         } catch (LinkageError error) {
            cell = ConstantLinkCell.keep(4, null, error);
         }
      }

      return (String)cell.get();
   }

   /**
    * Cell 5, String; passed to AttackBuilder.create.
    */
   private static String linkedConstant4() {
      ConstantLinkCell cell = ConstantLinkCell.cells.get(5);
      if (cell == null) {
         try {
            cell = ConstantLinkCell.keep(
               5,
               ConstantLinkCell.constant(linkHandle(), MethodHandles.lookup(), "", String.class, ""),
               null
            );
         } catch (LinkageError error) {
            cell = ConstantLinkCell.keep(5, null, error);
         }
      }

      return (String)cell.get();
   }

   /**
    * Cell 6, int; the mixing constant in computeDelay.
    */
   private static int linkedConstant5() {
      ConstantLinkCell cell = ConstantLinkCell.cells.get(6);
      if (cell == null) {
         try {
            cell = ConstantLinkCell.keep(
               6,
               ConstantLinkCell.constant(linkHandle(), MethodHandles.lookup(), "", int.class, ""),
               null
            );
         } catch (LinkageError error) {
            cell = ConstantLinkCell.keep(6, null, error);
         }
      }

      return (int)cell.get();
   }

   /**
    * Cell 7, long; seed multiplier in buildProjectile.
    */
   private static long linkedConstant6() {
      ConstantLinkCell cell = ConstantLinkCell.cells.get(7);
      if (cell == null) {
         try {
            cell = ConstantLinkCell.keep(
               7,
               ConstantLinkCell.constant(linkHandle(), MethodHandles.lookup(), "", long.class, ""),
               null
            );
         } catch (LinkageError error) {
            cell = ConstantLinkCell.keep(7, null, error);
         }
      }

      return (long)cell.get();
   }

   /**
    * Cell 8, long; seed addend in buildProjectile.
    */
   private static long linkedConstant7() {
      ConstantLinkCell cell = ConstantLinkCell.cells.get(8);
      if (cell == null) {
         try {
            cell = ConstantLinkCell.keep(
               8,
               ConstantLinkCell.constant(linkHandle(), MethodHandles.lookup(), "", long.class, ""),
               null
            );
         } catch (LinkageError error) {
            cell = ConstantLinkCell.keep(8, null, error);
         }
      }

      return (long)cell.get();
   }

   /**
    * Cell 9, long; seed multiplier in spawnProjectile.
    */
   private static long linkedConstant8() {
      ConstantLinkCell cell = ConstantLinkCell.cells.get(9);
      if (cell == null) {
         try {
            cell = ConstantLinkCell.keep(
               9,
               ConstantLinkCell.constant(linkHandle(), MethodHandles.lookup(), "", long.class, ""),
               null
            );
         } catch (LinkageError error) {
            cell = ConstantLinkCell.keep(9, null, error);
         }
      }

      return (long)cell.get();
   }

   /**
    * Cell 10, long; seed addend in spawnProjectile.
    */
   private static long linkedConstant9() {
      ConstantLinkCell cell = ConstantLinkCell.cells.get(10);
      if (cell == null) {
         try {
            cell = ConstantLinkCell.keep(
               10,
               ConstantLinkCell.constant(linkHandle(), MethodHandles.lookup(), "", long.class, ""),
               null
            );
         } catch (LinkageError error) {
            cell = ConstantLinkCell.keep(10, null, error);
         }
      }

      return (long)cell.get();
   }

   // Caches each linked constant or the linkage error it produced.
   private static final class ConstantLinkCell {
      /**
       * Eleven slots: index 1 for the method handle, and 0 and 2 to 10 for constants. A slot stays
       * null until its first resolution.
       */
      static final AtomicReferenceArray<ConstantLinkCell> cells = new AtomicReferenceArray<>(11);
      final Object value;
      final LinkageError error;

      ConstantLinkCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static ConstantLinkCell keep(int index, Object value, LinkageError error) {
         // Only the first cell stored in a slot survives. A racing caller gets the winner's cell
         // back, so every caller sees the same value or error.
         cells.compareAndSet(index, null, new ConstantLinkCell(value, error));
         return cells.get(index);
      }

      /**
       * A cached error is thrown again as the same instance, so a failed slot never retries.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object site = bootstrap.invokeWithArguments(args);
            if (!(site instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)site).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return site;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            // The bootstrap must take a Lookup first. The decoded value is passed through an
            // identity handle of the requested type (args[2]), so a value that can't convert fails
            // there and is wrapped.
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == Lookup.class) {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            // Errors, including LinkageErrors, pass through unchanged. Other throwables are
            // wrapped in BootstrapMethodError, itself a LinkageError, so callers cache them too.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException error) {
         // An existing LinkageError cause is reused. Otherwise the exception type picks the error:
         // NoSuchMethodException gives NoSuchMethodError, IllegalAccessException gives
         // IllegalAccessError, and any other type falls back to IncompatibleClassChangeError.
         if (error.getCause() instanceof LinkageError) {
            return (LinkageError)error.getCause();
         } else {
            LinkageError linked = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
               linked = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
               linked = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
               linked = new NoSuchFieldError(error.getMessage());
            }

            // The error's cause is the exception's own cause when present, otherwise the exception
            // itself.
            linked.initCause(error.getCause() == null ? error : error.getCause());
            return linked;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
         throw (T)error;
      }
   }
}

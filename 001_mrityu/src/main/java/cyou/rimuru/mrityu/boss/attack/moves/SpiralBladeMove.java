/*
 * Builds a three-stage attack and adds it to an AttackSink. The first stage is set up in the
 * create chain, and stage(2) and stage(3) each add a windup, a longer duration and one more
 * marker. buildLayer then fills each stage from the matching rows of the parallel TICK_OFFSETS,
 * SLOT_INDEXES, SKIP_FLAGS and DELAYS tables. For every slot on each of two sides, it adds a fixed
 * aim with a BladeGroup of eight LaneMarkers. When the slot is not skipped, it also adds an
 * AimRange and a tick callback. That callback, spawnAtPoint, looks up the slot's target point and
 * calls AttackBootstrap.spawn once per lane angle. Text constants are resolved once through the
 * decode handle and cached in ConstantLinkage.
 */
package cyou.rimuru.mrityu.boss.attack.moves;

import cyou.rimuru.mrityu.boss.attack.AimMath;
import cyou.rimuru.mrityu.boss.attack.AimMath.AimRange;
import cyou.rimuru.mrityu.boss.attack.AimMath.BladeGroup;
import cyou.rimuru.mrityu.boss.attack.AimMath.LaneMarker;
import cyou.rimuru.mrityu.boss.attack.AttackBuilder;
import cyou.rimuru.mrityu.boss.attack.AttackBuilder.AttackKind;
import cyou.rimuru.mrityu.boss.attack.AttackBuilder.MoveBuilder;
import cyou.rimuru.mrityu.boss.attack.AttackBuilder.MoveContext;
import cyou.rimuru.mrityu.boss.attack.AttackMath;
import cyou.rimuru.mrityu.boss.attack.AttackSink;
import cyou.rimuru.mrityu.boss.attack.AttackBootstrap;
import cyou.rimuru.mrityu.render.AngleMath;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_243;
import net.minecraft.class_3532;

public final class SpiralBladeMove {
   /**
    * Set through cell 0 during class initialization. Static initializers run in textual order, so
    * this happens before the static block assigns the other fields.
    */
   public static final String moveName = constant$0();
   /**
    * Equal to π/4, so eight steps add up to 2π.
    */
   private static final double ANGLE_STEP;
   private static final double BLADE_WIDTH;
   private static final double BLADE_LENGTH;
   private static final double SPEED;
   private static final double THICKNESS;
   private static final double DAMAGE;
   private static final double ANGLE_LIMIT;
   /**
    * Rows are indexed by layer, 0 to 2, and columns by slot. buildLayer takes the slot count from
    * this table and reads the other three tables at the same indexes, so each of their rows must
    * be at least this long.
    */
   private static final int[][] TICK_OFFSETS;
   private static final int[][] SLOT_INDEXES;
   /**
    * Rows have 2, 4 and 6 entries. A true entry gives the slot a half-step-shifted group with no
    * AimRange and no spawn callback.
    */
   private static final boolean[][] SKIP_FLAGS;
   /**
    * The last argument of aimFixed for each slot. Its row lengths match SKIP_FLAGS.
    */
   private static final float[][] DELAYS;

   private SpiralBladeMove() {
   }

   public static void buildMove(AttackSink sink) {
      // Stage 1 is HEAVY with 8, windup 24, duration 48 and a single marker at (-24, 0.0). Layer 0
      // is built right after it.
      MoveBuilder builder = AttackBuilder.create(AttackKind.HEAVY, 8, constant$4()).titles(constant$2(), constant$3()).tag(constant$1()).windup(24).duration(48).addMarker(AttackMath.marker(-24, 0.0F));
      buildLayer(builder, 0);
      // Each later stage keeps windup 24, adds one marker more than the stage before, and
      // lengthens the duration to 58 and then 64. Its layer is built straight after its settings.
      builder.stage(2).windup(24).duration(58).addMarker(AttackMath.marker(-24, 0.0F)).addMarker(AttackMath.marker(-24, 1.0F));
      buildLayer(builder, 1);
      builder.stage(3).windup(24).duration(64).addMarker(AttackMath.marker(-24, 0.0F)).addMarker(AttackMath.marker(-24, 1.0F)).addMarker(AttackMath.marker(-24, -0.6F));
      buildLayer(builder, 2);
      // The built move covers levels 2, 3 and 4.
      sink.add(builder.finish().levels(2, 3, 4).lock().build());
   }

   private static void buildLayer(MoveBuilder builder, int layer) {
      // Each layer runs twice, with the first side selected and then the second, and adds the same
      // slots on both.
      for(int pass = 0; pass < 2; ++pass) {
         if (pass == 0) {
            builder.firstSide();
         } else {
            builder.secondSide();
         }

         for(int slot = 0; slot < TICK_OFFSETS[layer].length; ++slot) {
            int pointIndex = SLOT_INDEXES[layer][slot];
            boolean skip = SKIP_FLAGS[layer][slot];
            // Every slot aims for 10 at its own tick offset. For example, slot 1 of layer 0 is
            // skipped, so it gets eight half-shifted lanes and the value 8.0.
            builder.aimFixed(TICK_OFFSETS[layer][slot], 10, createBladeGroup(pointIndex, skip), DELAYS[layer][slot]);
            // The lambda captures this iteration's pointIndex, so each callback spawns at its own
            // target index and on the same tick as its aim.
            if (!skip) {
               builder.onTick(TICK_OFFSETS[layer][slot], (context) -> {
                  spawnAtPoint(context, pointIndex);
               });
            }
         }
      }

   }

   /**
    * The array holds 8 parts for a skipped slot and 9 otherwise. Lanes fill indexes 0 to 7, and
    * index 8 holds AimRange(pointIndex, SPEED) only when the slot is not skipped. Every lane gets
    * the same BLADE_WIDTH, THICKNESS, DAMAGE and BLADE_LENGTH, so lanes differ only in angle.
    */
   private static AimMath createBladeGroup(int pointIndex, boolean skip) {
      AimMath[] parts = new AimMath[skip ? 8 : 9];

      for(int i = 0; i < 8; ++i) {
         double angle = computeAngle(i, skip);
         parts[i] = new LaneMarker(pointIndex, angle, BLADE_WIDTH, THICKNESS, DAMAGE, 0.0, 0.0, 1, BLADE_LENGTH);
      }

      if (!skip) {
         parts[8] = new AimRange(pointIndex, SPEED);
      }

      return new BladeGroup(parts);
   }

   // Skipped slots are shifted by half a step so their lanes fall between the others.
   private static double computeAngle(int index, boolean skip) {
      // For example, index 2 gives 2 × π/4 ≈ 1.571, while a skipped index 2 gives 2.5 × π/4 ≈
      // 1.963.
      return ((double)index + (skip ? 0.5 : 0.0)) * ANGLE_STEP;
   }

   private static void spawnAtPoint(MoveContext context, int pointIndex) {
      class_243[] points = context.targets();
      // Returns without spawning if there are no targets, the index is past the end of the array,
      // or that entry is null.
      if (points != null && pointIndex < points.length && points[pointIndex] != null) {
         class_243 point = points[pointIndex];
         // Each coordinate, field_1352 and field_1350, is passed through class_3532.method_15357
         // to get an int before the surface is looked up.
         int surface = AngleMath.surfaceY(context.world(), class_3532.method_15357(point.field_1352), class_3532.method_15357(point.field_1350));
         int above = surface + 1;
         // The result is one below the surface: a surface of 64 gives above 65 and y 63.
         int y = above - 2;

         for(int i = 0; i < 8; ++i) {
            // Spawns use the unshifted angles. These match the lanes of unskipped slots, which are
            // the only slots that register this callback.
            double angle = computeAngle(i, false);
            AttackBootstrap.spawn(context.world(), point, angle, ANGLE_LIMIT, BLADE_WIDTH, y);
         }

      }
   }

   // Decodes a hidden constant with a key taken from the calling class and the constant's name.
   private static Object decode(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
      // The precedence of * and + over ^ makes the seed (classNameHash * 31 + nameHash) XOR
      // 0x2f4ceb55, and any overflow wraps.
      int key = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x2f4ceb55;
      char[] chars = encoded.toCharArray();

      for(int i = 0; i < chars.length; ++i) {
         // One linear congruential step per char, with the char XORed with the upper 16 bits, so
         // each position is masked differently.
         key = key * 1103515245 + 12345;
         chars[i] ^= key >>> 16;
      }

      // A long is built from four 16-bit groups with the highest first, and an int from two. Any
      // other type returns the interned string.
      if (type == long.class) {
         return (long)chars[0] << 48 | (long)chars[1] << 32 | (long)chars[2] << 16 | chars[3];
      } else if (type == int.class) {
         return chars[0] << 16 | chars[1];
      } else {
         return new String(chars).intern();
      }
   }

   private static String constant$0() {
      SpiralBladeMove.ConstantLinkage linked = SpiralBladeMove.ConstantLinkage.cells.get(0);
      if (linked == null) {
         try {
            // On failure, the LinkageError is cached in cell 0 and thrown from every later call.
            linked = SpiralBladeMove.ConstantLinkage.keep(0, SpiralBladeMove.ConstantLinkage.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = SpiralBladeMove.ConstantLinkage.keep(0, null, error);
         }
      }

      return (String)linked.get();
   }

   /**
    * Shared by constant$0 to constant$4. keep lets only the first stored lookup result into cell
    * 1.
    */
   private static MethodHandle handle$0() {
      SpiralBladeMove.ConstantLinkage linked = SpiralBladeMove.ConstantLinkage.cells.get(1);
      if (linked == null) {
         try {
            // The lookup belongs to this class, which allows findStatic to reach the private
            // decode.
            linked = SpiralBladeMove.ConstantLinkage.keep(1, MethodHandles.lookup().findStatic(SpiralBladeMove.class, "decode", type$0()), null);
         } catch (ReflectiveOperationException error) {
            // Cells store only LinkageError, so failure converts the reflective exception first.
            linked = SpiralBladeMove.ConstantLinkage.keep(1, null, SpiralBladeMove.ConstantLinkage.failure(error));
         } catch (LinkageError error) {
            linked = SpiralBladeMove.ConstantLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Must match decode's parameter and return types exactly, or findStatic cannot find it.
    */
   private static MethodType type$0() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, Class.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static String constant$1() {
      SpiralBladeMove.ConstantLinkage linked = SpiralBladeMove.ConstantLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = SpiralBladeMove.ConstantLinkage.keep(2, SpiralBladeMove.ConstantLinkage.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = SpiralBladeMove.ConstantLinkage.keep(2, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String constant$2() {
      SpiralBladeMove.ConstantLinkage linked = SpiralBladeMove.ConstantLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = SpiralBladeMove.ConstantLinkage.keep(3, SpiralBladeMove.ConstantLinkage.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = SpiralBladeMove.ConstantLinkage.keep(3, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String constant$3() {
      SpiralBladeMove.ConstantLinkage linked = SpiralBladeMove.ConstantLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = SpiralBladeMove.ConstantLinkage.keep(4, SpiralBladeMove.ConstantLinkage.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = SpiralBladeMove.ConstantLinkage.keep(4, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String constant$4() {
      SpiralBladeMove.ConstantLinkage linked = SpiralBladeMove.ConstantLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = SpiralBladeMove.ConstantLinkage.keep(5, SpiralBladeMove.ConstantLinkage.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = SpiralBladeMove.ConstantLinkage.keep(5, null, error);
         }
      }

      return (String)linked.get();
   }

   static {
      // BLADE_WIDTH goes both to every LaneMarker and to AttackBootstrap.spawn, while ANGLE_LIMIT
      // goes only to spawn.
      ANGLE_STEP = 0.7853981633974483D;
      BLADE_WIDTH = 0.75D;
      BLADE_LENGTH = 10.0D;
      SPEED = 1.5D;
      THICKNESS = 1.0D;
      DAMAGE = 3.0D;
      ANGLE_LIMIT = 192.0D;
      TICK_OFFSETS = new int[][]{};
      SLOT_INDEXES = new int[][]{};
      SKIP_FLAGS = new boolean[][]{{false, true}, {false, false, true, true}, {false, false, true, false, true, true}};
      DELAYS = new float[][]{{9.0F, 8.0F}, {4.5F, 4.0F, 4.5F, 4.0F}, {3.0F, 3.0F, 3.0F, 3.0F, 2.5F, 2.5F}};
   }

   private static final class ConstantLinkage {
      /**
       * Six cells: 0 for moveName, 1 for the decode handle, and 2 to 5 for constant$1 to
       * constant$4.
       */
      static final AtomicReferenceArray<SpiralBladeMove.ConstantLinkage> cells = new AtomicReferenceArray<>(6);
      final Object value;
      final LinkageError error;

      ConstantLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static SpiralBladeMove.ConstantLinkage keep(int cell, Object value, LinkageError error) {
         // When two threads race, the later compareAndSet fails, and both callers read back the
         // instance that was stored first.
         cells.compareAndSet(cell, null, new SpiralBladeMove.ConstantLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Accepts the result only if it is a CallSite whose target type equals arguments[2]. Errors
       * pass through unchanged, and any other throwable becomes a BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               // invoke on the identity handle converts the result to arguments[2]'s class, so a
               // mismatched value is wrapped as BootstrapMethodError.
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // An existing LinkageError cause is reused. Otherwise the exception type selects the
         // matching error, with IncompatibleClassChangeError as the fallback.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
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

            // The chained cause is the original cause when there is one, and the exception itself
            // otherwise.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}

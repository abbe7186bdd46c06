/*
 * Defines one attack move and hands it to an AttackSink. buildMove sets timing on a MoveBuilder,
 * adds one marker per OFFSETS entry, then makes one fixed aim for each of two sides, and finally
 * builds the move and adds it. Each aim gets a fresh BladeGroup from createRingGroup, which holds
 * one AimRange per OFFSETS entry. The name, tag, titles and one create argument come from
 * constant$ methods. Each of these resolves its value once through the decode handle and stores
 * the result or the failure in ConstantLinkage.cells.
 */
package cyou.rimuru.mrityu.boss.attack.moves;

import cyou.rimuru.mrityu.boss.attack.AimMath;
import cyou.rimuru.mrityu.boss.attack.AimMath.AimRange;
import cyou.rimuru.mrityu.boss.attack.AimMath.BladeGroup;
import cyou.rimuru.mrityu.boss.attack.AttackBuilder;
import cyou.rimuru.mrityu.boss.attack.AttackBuilder.MoveBuilder;
import cyou.rimuru.mrityu.boss.attack.AttackMath;
import cyou.rimuru.mrityu.boss.attack.AttackSink;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class RingBurstMove {
   /**
    * This is resolved through cell 0 while the class initializes, so the first use of the class
    * runs the lookup path. A stored LinkageError is thrown out of the static initializer.
    */
   public static final String moveName = constant$0();
   /**
    * Passed as the second argument of every AimRange that createRingGroup builds.
    */
   public static final double SPREAD;
   /**
    * Its length sets both how many markers buildMove adds and how many AimRange parts each ring
    * group holds. With three entries, that is three of each.
    */
   private static final float[] OFFSETS;
   private static final float DELAY;

   private RingBurstMove() {
   }

   public static void buildMove(AttackSink sink) {
      // The tag uses cell 2, the two titles use cells 3 and 4, and create uses cell 5. The first
      // build therefore resolves all four if they are not cached yet.
      MoveBuilder builder = AttackBuilder.create(AttackBuilder.AttackKind.STANDARD, 14, constant$4()).titles(constant$2(), constant$3()).tag(constant$1()).windup(18).duration(32);
      float[] offsets = OFFSETS;
      int length = offsets.length;

      // Adds one marker per offset, all at -12, in array order. Offsets 0.0, 0.6 and 1.2 give
      // three markers.
      for(int i = 0; i < length; ++i) {
         float phaseOffset = offsets[i];
         builder.addMarker(AttackMath.marker(-12, phaseOffset));
      }

      // firstSide or secondSide is called before aimFixed in each pass, so the two aimFixed calls
      // follow different side selections.
      for(int phase = 0; phase < 2; ++phase) {
         if (phase == 0) {
            builder.firstSide();
         } else {
            builder.secondSide();
         }

         int startOffsetTicks = 0;
         int lengthTicks = 5;
         // A new group is made per pass, so the two sides never share a BladeGroup instance.
         AimMath group = createRingGroup();
         float frequency = 10.0F;
         double originYBlocks = 0.0D;
         int facingDirectionDeg = 0;
         // Start 0, length 5, frequency 10.0, origin Y 0.0 and facing 0 are the same in both
         // passes. Only the side selection differs.
         builder.aimFixed(startOffsetTicks, lengthTicks, group, frequency, originYBlocks, facingDirectionDeg);
      }

      // finish, levels(4), lock and build run in this order, and the sink receives the move only
      // after both sides are set up.
      sink.add(builder.finish().levels(4).lock().build());
   }

   /**
    * Entry i is AimRange(i, SPREAD), so three offsets give AimRange(0, 1.5), AimRange(1, 1.5) and
    * AimRange(2, 1.5) inside one BladeGroup.
    */
   private static AimMath createRingGroup() {
      AimMath[] markers = new AimMath[OFFSETS.length];

      for(int i = 0; i < OFFSETS.length; ++i) {
         markers[i] = new AimRange(i, SPREAD);
      }

      return new BladeGroup(markers);
   }

   // Decodes a hidden constant with a key taken from the calling class and the constant's name.
   private static Object decode(MethodHandles.Lookup lookup, String name, Class type, String encoded) {
      // Because * and + bind tighter than ^, the seed is (classNameHash * 31 + nameHash) XOR the
      // constant. Any int overflow wraps silently.
      int key = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xd83ec5d7;
      char[] chars = encoded.toCharArray();

      for(int i = 0; i < chars.length; ++i) {
         // Each char advances the key by one linear congruential step and is XORed with the key's
         // upper 16 bits. Every position therefore gets its own mask, and the order of chars
         // matters.
         key = key * 1103515245 + 12345;
         chars[i] ^= key >>> 16;
      }

      // A long packs the first four chars as 16-bit groups, highest first, and an int packs the
      // first two. Fewer chars than that throws an index exception.
      if (type == long.class) {
         return (long)chars[0] << 48 | (long)chars[1] << 32 | (long)chars[2] << 16 | chars[3];
      } else if (type == int.class) {
         return chars[0] << 16 | chars[1];
      } else {
         return new String(chars).intern();
      }
   }

   private static String constant$0() {
      RingBurstMove.ConstantLinkage linked = RingBurstMove.ConstantLinkage.cells.get(0);
      if (linked == null) {
         try {
            // keep stores a value only into an empty cell, so threads that race here all return
            // the one result that was stored first.
            linked = RingBurstMove.ConstantLinkage.keep(0, RingBurstMove.ConstantLinkage.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            // The failure is cached too, so every later call rethrows the same error instead of
            // retrying.
            linked = RingBurstMove.ConstantLinkage.keep(0, null, error);
         }
      }

      return (String)linked.get();
   }

   /**
    * Cell 1 holds the handle to decode and is shared by all five constant$ methods.
    */
   private static MethodHandle handle$0() {
      RingBurstMove.ConstantLinkage linked = RingBurstMove.ConstantLinkage.cells.get(1);
      if (linked == null) {
         try {
            // MethodHandles.lookup() here is this class's own lookup, which is what allows
            // findStatic to reach the private decode.
            linked = RingBurstMove.ConstantLinkage.keep(1, MethodHandles.lookup().findStatic(RingBurstMove.class, "decode", type$0()), null);
         } catch (ReflectiveOperationException error) {
            linked = RingBurstMove.ConstantLinkage.keep(1, null, RingBurstMove.ConstantLinkage.failure(error));
         } catch (LinkageError error) {
            linked = RingBurstMove.ConstantLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * This must match decode exactly: (Lookup, String, Class, String) returning Object. Otherwise
    * findStatic throws NoSuchMethodException, which failure turns into NoSuchMethodError.
    */
   private static MethodType type$0() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, Class.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static String constant$1() {
      RingBurstMove.ConstantLinkage linked = RingBurstMove.ConstantLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = RingBurstMove.ConstantLinkage.keep(2, RingBurstMove.ConstantLinkage.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = RingBurstMove.ConstantLinkage.keep(2, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String constant$2() {
      RingBurstMove.ConstantLinkage linked = RingBurstMove.ConstantLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = RingBurstMove.ConstantLinkage.keep(3, RingBurstMove.ConstantLinkage.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = RingBurstMove.ConstantLinkage.keep(3, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String constant$3() {
      RingBurstMove.ConstantLinkage linked = RingBurstMove.ConstantLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = RingBurstMove.ConstantLinkage.keep(4, RingBurstMove.ConstantLinkage.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = RingBurstMove.ConstantLinkage.keep(4, null, error);
         }
      }

      return (String)linked.get();
   }

   private static String constant$4() {
      RingBurstMove.ConstantLinkage linked = RingBurstMove.ConstantLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = RingBurstMove.ConstantLinkage.keep(5, RingBurstMove.ConstantLinkage.constant(handle$0(), MethodHandles.lookup(), "", String.class, ""), null);
         } catch (LinkageError error) {
            linked = RingBurstMove.ConstantLinkage.keep(5, null, error);
         }
      }

      return (String)linked.get();
   }

   static {
      SPREAD = 1.5D;
      OFFSETS = new float[]{0.0F, 0.6F, 1.2F};
      DELAY = 10.0F;
   }

   /**
    * Each instance holds either a resolved value or a LinkageError. Cell 0 is moveName, cell 1 is
    * the decode handle, and cells 2 to 5 are constant$1 to constant$4.
    */
   private static final class ConstantLinkage {
      static final AtomicReferenceArray<RingBurstMove.ConstantLinkage> cells = new AtomicReferenceArray<>(6);
      final Object value;
      final LinkageError error;

      ConstantLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static RingBurstMove.ConstantLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new RingBurstMove.ConstantLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * Throws the cached error on every call, so a failed constant never comes back as a null
       * value.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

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
            // The bootstrap must have at least two parameters with a Lookup first. Its result then
            // passes through an identity handle of the requested class, so a wrong type fails as a
            // ClassCastException wrapped in BootstrapMethodError.
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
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

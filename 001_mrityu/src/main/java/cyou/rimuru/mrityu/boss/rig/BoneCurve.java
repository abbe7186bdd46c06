/*
 * Parses keyframed animation JSON into per-bone curves and adds their sampled values into a shared
 * pose. parseStream and parseObject walk the top-level bones object, and parseBone turns each
 * channel property into a track of ascending integer tick times with flat XYZ values. applyTo
 * later samples every track at a given time, interpolating linearly between neighbouring keys, and
 * adds the weighted results into a PoseBuffer. The JSON key strings and mode numbers come from
 * private accessors that compute each value once and keep it, or the error it raised, in a shared
 * 15-slot cell array.
 */
package cyou.rimuru.mrityu.boss.rig;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * An animation parsed from JSON: per-bone tracks of keyframed offset, angle or scale values. Immutable.
 */
public final class BoneCurve {
  /**
   * Resolved during class initialisation, so any failure to resolve these values surfaces when the
   * class is first loaded.
   */
  public static final int OFFSET_MODE = offsetMode(), ANGLE_MODE = angleMode(), SCALE_MODE = scaleMode();

  public final String boneName;   // name after the last '.' of the JSON key
  /**
   * Rounded from the JSON value times 20, so 1.5 becomes 30.
   */
  public final int radius;        // loop length in ticks
  /**
   * When set and radius is positive, applyTo folds the sample time into [0, radius).
   */
  public final boolean wrap;
  /**
   * The four per-track arrays share one index: track j pairs bones[j], modes[j], keyTimes[j] and
   * keyValues[j], and keyValues[j] is three times as long as keyTimes[j].
   */
  private final int[] bones, modes; // per track: bone index and mode (0 offset, 1 angle, 2 scale)
  private final int[][] keyTimes; // per track: key times in ticks, ascending
  private final double[][] keyValues; // per track: values packed flat in XYZ order
  /**
   * Kept in first-seen order, the shape PoseBuffer.resetPoints and blendFrom take as their bone
   * list.
   */
  private final int[] distinctBones; // dedup'd bone indices

  private BoneCurve(String boneName, int radius, boolean wrap, int[] bones, int[] modes, int[][] keyTimes, double[][] keyValues) {
    this.boneName = boneName; this.radius = radius; this.wrap = wrap;
    this.bones = bones; this.modes = modes; this.keyTimes = keyTimes; this.keyValues = keyValues;
    this.distinctBones = Arrays.stream(bones).distinct().toArray();
  }

  /**
   * Returns the internal array, not a copy, so a caller's writes change this curve's state.
   */
  public int[] getDistinctBones() { return distinctBones; }

  /**
   * Closing the reader also closes the stream; Gson throws IllegalStateException if the root is
   * not a JSON object.
   */
  public static Map<String, BoneCurve> parseStream(Rig model, InputStream stream) throws IOException {
    try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
      return parseObject(model, JsonParser.parseReader(reader).getAsJsonObject());
    }
  }

  /**
   * The result keeps JSON order; keys with the same suffix after the last '.', such as "a.walk"
   * and "b.walk", collide, and the later one replaces the earlier.
   */
  public static Map<String, BoneCurve> parseObject(Rig model, JsonObject root) {
    Map<String, BoneCurve> curves = new LinkedHashMap<>();
    for (Map.Entry<String, JsonElement> e : root.getAsJsonObject(bonesKey()).entrySet()) {
      String full = e.getKey();
      // 46 is '.'; with no dot, lastIndexOf gives -1 and the whole key is kept.
      String name = full.substring(full.lastIndexOf(46) + 1);
      curves.put(name, parseBone(model, name, e.getValue().getAsJsonObject()));
    }
    return curves;
  }

  private static BoneCurve parseBone(Rig model, String boneName, JsonObject node) {
    // For example, 2.0 scales to 40 ticks.
    int radius = (int) Math.round(node.get(radiusKey()).getAsDouble() * 20.0);
    // Presence is tested with hasWrapKey() and the value is read with wrapKey(); if the first key
    // is absent, wrap stays false.
    boolean wrap = node.has(hasWrapKey()) && node.get(wrapKey()).getAsBoolean();
    
    List<int[]> track = new ArrayList<>(); // Stores {boneIdx, mode}
    List<int[]> times = new ArrayList<>();
    List<double[]> data = new ArrayList<>();

    for (Map.Entry<String, JsonElement> ch : node.getAsJsonObject(channelsKey()).entrySet()) {
      // This index is later multiplied by 3 to address the bone's XYZ slots in a PoseBuffer.
      int boneIdx = model.indexOf(ch.getKey());
      for (Map.Entry<String, JsonElement> prop : ch.getValue().getAsJsonObject().entrySet()) {
        String key = prop.getKey();
        int mode;
        // Any property other than the three recognised keys aborts the whole parse with an
        // exception naming the curve, channel and property.
        if (key.equals(offsetKey())) mode = 0;
        else if (key.equals(angleKey())) mode = 1;
        else if (key.equals(scaleKey())) mode = 2;
        else throw new IllegalArgumentException(boneName + boneSeparator() + ch.getKey() + groupSeparator() + prop.getKey());
        
        // The TreeMap sorts keys by tick and keeps one entry per tick: 0.51 and 0.52 round to 10
        // (10.2 and 10.4), so only the later key survives.
        TreeMap<Integer, double[]> sorted = new TreeMap<>();
        JsonElement v = prop.getValue();
        if (v.isJsonObject()) {
          for (Map.Entry<String, JsonElement> k : v.getAsJsonObject().entrySet()) {
            sorted.put((int) Math.round(Double.parseDouble(k.getKey()) * 20.0), parseKeyValue(k.getValue(), mode));
          }
        } else {
          // A bare value, rather than an object of keys, becomes a single key at tick 0, which
          // applyTo then holds constant.
          sorted.put(0, parseKeyValue(v, mode));
        }

        int[] tArr = new int[sorted.size()];
        // Key i occupies vArr[3i] to vArr[3i+2].
        double[] vArr = new double[sorted.size() * 3]; // Packed flat XYZ
        int i = 0;
        for (Map.Entry<Integer, double[]> k : sorted.entrySet()) {
          tArr[i] = k.getKey();
          System.arraycopy(k.getValue(), 0, vArr, i * 3, 3);
          i++;
        }
        track.add(new int[]{boneIdx, mode});
        times.add(tArr);
        data.add(vArr);
      }
    }
    
    // Flattens the tracks into parallel arrays in the order channels and properties were visited.
    int n = track.size();
    int[] bones = new int[n], modes = new int[n];
    for (int j = 0; j < n; j++) {
      bones[j] = track.get(j)[0];
      modes[j] = track.get(j)[1];
    }
    
    return new BoneCurve(boneName, radius, wrap, bones, modes, times.toArray(new int[0][]), data.toArray(new double[0][]));
  }

  private static double[] parseKeyValue(JsonElement el, int channelMode) {
    // Accepts an array [x, y, z] or a single number used for all three axes.
    if (el.isJsonArray()) {
      JsonArray arr = el.getAsJsonArray();
      // Only the first three entries are read; a shorter array throws IndexOutOfBoundsException.
      return new double[] { arr.get(0).getAsDouble(), arr.get(1).getAsDouble(), arr.get(2).getAsDouble() };
    }
    if (el.isJsonPrimitive()) { double v = el.getAsDouble(); return new double[] { v, v, v }; }
    // Objects and JSON null reach this line, because neither counts as an array or a primitive.
    throw new IllegalArgumentException(valueErrorPrefix() + el);
  }

  /**
   * Adds each track's value times weight into out instead of overwriting it, so several curves can
   * be layered into one buffer. out should be reset first and sized for every bone index the curve
   * uses.
   */
  public void applyTo(double time, double weight, PoseBuffer out) {
    if (wrap && radius > 0) {
      // Java's % keeps the sign of the dividend, so a negative time needs the shift: -5 with
      // radius 40 stays -5 and then becomes 35.
      time %= radius;
      if (time < 0.0) time += radius;
    }

    for (int track = 0; track < bones.length; ++track) {
      int[] times = keyTimes[track];
      double[] values = keyValues[track];
      int count = times.length;
      
      int left;
      double p;

      // With one key, or before the first key, the first value is held. A track parsed from an
      // empty key object has zero keys and indexes past its end here.
      if (count == 1 || time <= times[0]) {
        left = 0; p = 0.0;
      } else if (time >= times[count - 1]) {
        left = count - 1; p = 0.0;
      } else {
        // The search keeps times[lo] <= time < times[hi]. With times {0,10,20,40} and time 25 it
        // ends at lo=2, hi=3, giving p = (25-20)/20 = 0.25.
        int lo = 0; int hi = count - 1;
        while (hi - lo > 1) {
          int mid = (lo + hi) >>> 1;
          if (times[mid] <= time) lo = mid; else hi = mid;
        }
        left = lo;
        p = (time - times[lo]) / (double) (times[hi] - times[lo]);
      }

      // Base of this bone's X slot in the PoseBuffer arrays.
      int bIdx = bones[track] * 3;

      for (int i = 0; i < 3; ++i) {
        double val = values[left * 3 + i];
        // p is 0 at or beyond the end keys, so left+1 is read only when that key exists.
        if (p > 0.0) val += (values[(left + 1) * 3 + i] - val) * p;

        switch (modes[track]) {
          case 0: out.offsets[bIdx + i] += val * weight; break;
          case 1: out.angles[bIdx + i] += val * weight; break;
          // Scale adds its deviation from 1: a key of 3 at weight 0.5 raises a reset scale of 1 to
          // 2.
          default: out.scales[bIdx + i] += (val - 1.0) * weight; break;
        }
      }
    }
  }

  // Constant bootstrap: XORs each char with an LCG stream seeded from the caller class and name.
  private static Object decryptText(MethodHandles.Lookup caller, String opId, Class<?> type, String in) {
    // The hash of the caller's class name and of opId feed the seed, so the same input decodes
    // differently for a different caller or id.
    int key = caller.lookupClass().getName().hashCode() * 31 + opId.hashCode() ^ 0x5DB0120E;
    char[] c = in.toCharArray();
    for (int i = 0; i < c.length; i++) { key = key * 1103515245 + 12345; c[i] ^= (key >>> 16); }
    // The requested type picks the result: long packs four chars, int packs two, and any other
    // type returns the interned string.
    if (type == long.class) return ((Number) ((long) c[0] << 48 | (long) c[1] << 32 | (long) c[2] << 16 | c[3])).longValue();
    if (type == int.class) return ((Number) (c[0] << 16 | c[1])).intValue();
    return new String(c).intern();
  }

  /**
   * Reads slot 0, and on a miss computes the value through LinkageCell.constant with
   * decryptHandle, then keeps the value or LinkageError. angleMode, scaleMode and the String key
   * accessors repeat this with their own slot.
   */
  private static int offsetMode() {
    LinkageCell cell = LinkageCell.cells.get(0);
    // constant wraps non-Error throwables in BootstrapMethodError, itself a LinkageError, so those
    // failures are cached too; other Errors propagate uncached.
    if (cell == null) { try { cell = LinkageCell.keep(0, LinkageCell.constant(decryptHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError resolveFailure) { cell = LinkageCell.keep(0, null, resolveFailure); } }
    return (int) cell.get();
  }

  /**
   * Slot 1 holds the handle to decryptText; failure() maps reflective exceptions to a LinkageError
   * so they are cached like the others.
   */
  private static MethodHandle decryptHandle() {
    LinkageCell cell = LinkageCell.cells.get(1);
    if (cell == null) { try { cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(BoneCurve.class, "decryptText", decryptType()), null); } catch (ReflectiveOperationException resolveFailure) { cell = LinkageCell.keep(1, null, LinkageCell.failure(resolveFailure)); } catch (LinkageError resolveFailure) { cell = LinkageCell.keep(1, null, resolveFailure); } }
    return (MethodHandle) cell.get();
  }

  /**
   * This must match decryptText's parameters exactly, or findStatic throws NoSuchMethodException.
   */
  private static MethodType decryptType() { return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, Class.class, String.class); }

  private static int angleMode() {
    LinkageCell cell = LinkageCell.cells.get(2);
    if (cell == null) { try { cell = LinkageCell.keep(2, LinkageCell.constant(decryptHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError resolveFailure) { cell = LinkageCell.keep(2, null, resolveFailure); } }
    return (int) cell.get();
  }

  private static int scaleMode() {
    LinkageCell cell = LinkageCell.cells.get(3);
    if (cell == null) { try { cell = LinkageCell.keep(3, LinkageCell.constant(decryptHandle(), MethodHandles.lookup(), "", int.class, ""), null); } catch (LinkageError resolveFailure) { cell = LinkageCell.keep(3, null, resolveFailure); } }
    return (int) cell.get();
  }

  private static String bonesKey() {
    LinkageCell cell = LinkageCell.cells.get(4);
    if (cell == null) { try { cell = LinkageCell.keep(4, LinkageCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError resolveFailure) { cell = LinkageCell.keep(4, null, resolveFailure); } }
    return (String) cell.get();
  }

  private static String radiusKey() {
    LinkageCell cell = LinkageCell.cells.get(5);
    if (cell == null) { try { cell = LinkageCell.keep(5, LinkageCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError resolveFailure) { cell = LinkageCell.keep(5, null, resolveFailure); } }
    return (String) cell.get();
  }

  private static String hasWrapKey() {
    LinkageCell cell = LinkageCell.cells.get(6);
    if (cell == null) { try { cell = LinkageCell.keep(6, LinkageCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError resolveFailure) { cell = LinkageCell.keep(6, null, resolveFailure); } }
    return (String) cell.get();
  }

  private static String wrapKey() {
    LinkageCell cell = LinkageCell.cells.get(7);
    if (cell == null) { try { cell = LinkageCell.keep(7, LinkageCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError resolveFailure) { cell = LinkageCell.keep(7, null, resolveFailure); } }
    return (String) cell.get();
  }

  private static String channelsKey() {
    LinkageCell cell = LinkageCell.cells.get(8);
    if (cell == null) { try { cell = LinkageCell.keep(8, LinkageCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError resolveFailure) { cell = LinkageCell.keep(8, null, resolveFailure); } }
    return (String) cell.get();
  }

  private static String offsetKey() {
    LinkageCell cell = LinkageCell.cells.get(9);
    if (cell == null) { try { cell = LinkageCell.keep(9, LinkageCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError resolveFailure) { cell = LinkageCell.keep(9, null, resolveFailure); } }
    return (String) cell.get();
  }

  private static String scaleKey() {
    LinkageCell cell = LinkageCell.cells.get(10);
    if (cell == null) { try { cell = LinkageCell.keep(10, LinkageCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError resolveFailure) { cell = LinkageCell.keep(10, null, resolveFailure); } }
    return (String) cell.get();
  }

  private static String angleKey() {
    LinkageCell cell = LinkageCell.cells.get(11);
    if (cell == null) { try { cell = LinkageCell.keep(11, LinkageCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError resolveFailure) { cell = LinkageCell.keep(11, null, resolveFailure); } }
    return (String) cell.get();
  }

  private static String groupSeparator() {
    LinkageCell cell = LinkageCell.cells.get(12);
    if (cell == null) { try { cell = LinkageCell.keep(12, LinkageCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError resolveFailure) { cell = LinkageCell.keep(12, null, resolveFailure); } }
    return (String) cell.get();
  }

  private static String boneSeparator() {
    LinkageCell cell = LinkageCell.cells.get(13);
    if (cell == null) { try { cell = LinkageCell.keep(13, LinkageCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError resolveFailure) { cell = LinkageCell.keep(13, null, resolveFailure); } }
    return (String) cell.get();
  }

  private static String valueErrorPrefix() {
    LinkageCell cell = LinkageCell.cells.get(14);
    if (cell == null) { try { cell = LinkageCell.keep(14, LinkageCell.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""), null); } catch (LinkageError resolveFailure) { cell = LinkageCell.keep(14, null, resolveFailure); } }
    return (String) cell.get();
  }

  /**
   * A write-once slot holding either a resolved value or the LinkageError its resolution raised;
   * indexes 0 to 14 are each used by one accessor above.
   */
  private static final class LinkageCell {
    static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(15);
    final Object value;
    final LinkageError error;
    LinkageCell(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    static LinkageCell keep(int cell, Object value, LinkageError error) {
      // compareAndSet lets only the first thread to finish store its cell; a racing thread gets
      // that stored cell back, so every caller sees the same value or error.
      cells.compareAndSet(cell, null, new LinkageCell(value, error));
      return cells.get(cell);
    }
    Object get() {
      // A failed resolution is rethrown on every later call rather than retried.
      if (error != null) throw error;
      return value;
    }
    /**
     * Requires a CallSite whose target type equals args[2]; any non-Error failure is wrapped in
     * BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object out = bootstrap.invokeWithArguments(args);
        if (!(out instanceof CallSite)) throw new ClassCastException();
        if (!((CallSite) out).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
        return out;
      } catch (Error bootstrapFailure) { throw bootstrapFailure; }
      catch (Throwable bootstrapFailure) { throw new BootstrapMethodError(bootstrapFailure); }
    }
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        // Rejects bootstraps that take fewer than two parameters or whose first parameter is not a
        // Lookup.
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
        // identity on args[2] converts the result to the requested class, so a value of the wrong
        // type throws ClassCastException, which the catch below wraps.
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error loadFailure) { throw loadFailure; }
      catch (Throwable loadFailure) { throw new BootstrapMethodError(loadFailure); }
    }
    /**
     * A LinkageError cause is returned as is. Otherwise IllegalAccess, NoSuchMethod and
     * NoSuchField exceptions map to their Error counterparts, and anything else becomes
     * IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException resolveFailure) {
      if (resolveFailure.getCause() instanceof LinkageError) return (LinkageError) resolveFailure.getCause();
      LinkageError loadFailure = new IncompatibleClassChangeError(resolveFailure.getMessage());
      if (resolveFailure instanceof IllegalAccessException) loadFailure = new IllegalAccessError(resolveFailure.getMessage());
      if (resolveFailure instanceof NoSuchMethodException) loadFailure = new NoSuchMethodError(resolveFailure.getMessage());
      if (resolveFailure instanceof NoSuchFieldException) loadFailure = new NoSuchFieldError(resolveFailure.getMessage());
      loadFailure.initCause(resolveFailure.getCause() == null ? resolveFailure : resolveFailure.getCause());
      return loadFailure;
    }
    /**
     * Rethrows any Throwable without declaring it, relying on the unchecked cast to T.
     */
    static <T extends Throwable> RuntimeException pass(Throwable failure) throws T { throw (T) failure; }
  }
}

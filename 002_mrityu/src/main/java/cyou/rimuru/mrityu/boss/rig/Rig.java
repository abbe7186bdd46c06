package cyou.rimuru.mrityu.boss.rig;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A compiled skeleton: its bones (topologically sorted), their bind poses, and
 * the cuboid shapes each bone carries.
 *
 * <p>Bones are stored as parallel arrays indexed by bone number, with every
 * parent stored at a <em>lower</em> index than its children. That ordering is
 * what makes a single forward pass sufficient to compute all world transforms.
 *
 * <p>The class also knows how to accumulate a {@link PoseBuffer} into world-space bone
 * matrices: {@link #computePose(PoseBuffer, double[])}.</p>
 *
 * <h3>Coordinate convention</h3>
 * Bone positions are stored with the Z axis negated. See {@link #flipZ(double[])}.
 * Euler angles are stored as read and have Y and Z negated when they are turned
 * into matrices.
 */
public final class Rig {

    /** Number of texture/face slots on a cuboid: a box has six faces. */
    private static final int FACES = 6;

    /**
     * Face keys looked up in a shape's UV object, in the order used by
     * {@link #setFaceCorners} and {@link #FACE_NORMALS}.
     */
    public static final String[] FACE_NAMES = {faceName0(), faceName1(), faceName2(),
        faceName3(), faceName4(), faceName5()};

    /**
     * The six outward face normals of a cuboid, same order as {@link #FACE_NAMES}.
     */
    public static final double[][] FACE_NORMALS = {
        {0, 0, 1}, {0, 0, -1}, {-1, 0, 0}, {1, 0, 0}, {0, 1, 0}, {0, -1, 0}
    };

    /** Grid width declared by the document, 16 when it declares none. */
    public final int width;
    /** Grid height declared by the document, 16 when it declares none. */
    public final int height;
    /** Bone names in document order, indexed by bone number. */
    public final String[] names;
    /** Parent bone index, or {@code -1} for a root bone. Always lower than the child's index. */
    public final int[] parents;
    /** Bind-pose pivot position per bone, with Z negated. */
    public final double[][] positions;
    /** Bind-pose Euler rotation per bone, in degrees, as read from the document. */
    public final double[][] angles;
    /** The cuboid shapes attached to each bone, indexed like {@link #names}. */
    public final Shape[][] shapes;

    private final Map<String, Integer> indexByName = new HashMap<>();

    private Rig(int width, int height, String[] names, int[] parents,
                double[][] positions, double[][] angles, Shape[][] shapes) {
        this.width = width;
        this.height = height;
        this.names = names;
        this.parents = parents;
        this.positions = positions;
        this.angles = angles;
        this.shapes = shapes;
        for (int i = 0; i < names.length; i++) {
            this.indexByName.put(names[i], i);
        }
    }

    /** @return the number of bones in this rig. */
    public int count() {
        return names.length;
    }

    /**
     * Resolves a bone name to its index.
     *
     * @param name the bone name exactly as it appears in the document
     * @return the bone's index
     * @throws IllegalArgumentException if no bone has that name
     */
    public int indexOf(String name) {
        Integer index = indexByName.get(name);
        if (index == null) {
            throw new IllegalArgumentException(constant6() + name);
        }
        return index;
    }

    /**
     * Loads a {@code Rig} from a JSON stream.
     *
     * @param in the stream to read; closed by this method
     * @return the parsed rig
     * @throws IOException if reading fails
     */
    public static Rig load(InputStream in) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            return fromJson(root);
        }
    }

    /**
     * Builds a {@code Rig} from an already-parsed JSON object. Reads the first
     * skeleton's grid size, its bones, and each bone's cuboid shapes. A bone's
     * parent must appear before the bone itself.
     */
    public static Rig fromJson(JsonObject root) {
        JsonObject skeleton = root.getAsJsonArray(constant7()).get(0).getAsJsonObject();
        JsonObject settings = skeleton.has(constant8()) ? skeleton.getAsJsonObject(constant9()) : new JsonObject();
        int width = settings.has(constant10()) ? settings.get(constant11()).getAsInt() : 16;
        int height = settings.has(constant12()) ? settings.get(constant13()).getAsInt() : 16;

        JsonArray jsonBones = skeleton.getAsJsonArray(constant14());
        int n = jsonBones.size();
        String[] names = new String[n];
        int[] parents = new int[n];
        double[][] positions = new double[n][];
        double[][] angles = new double[n][];
        Shape[][] shapes = new Shape[n][];
        Map<String, Integer> index = new HashMap<>();

        for (int i = 0; i < n; i++) {
            JsonObject bone = jsonBones.get(i).getAsJsonObject();
            names[i] = bone.get(constant15()).getAsString();
            index.put(names[i], i);

            if (bone.has(constant16())) {
                Integer parent = index.get(bone.get(constant17()).getAsString());
                if (parent == null) {
                    throw new IllegalArgumentException(constant19() + names[i] + constant18());
                }
                parents[i] = parent;
            } else {
                parents[i] = -1;
            }

            positions[i] = flipZ(readVector(bone, constant20(), 0));
            angles[i] = readVector(bone, constant21(), 0);

            JsonArray jsonShapes = bone.has(constant22()) ? bone.getAsJsonArray(constant23()) : new JsonArray();
            shapes[i] = new Shape[jsonShapes.size()];
            for (int s = 0; s < jsonShapes.size(); s++) {
                shapes[i][s] = parseShape(jsonShapes.get(s).getAsJsonObject());
            }
        }
        return new Rig(width, height, names, parents, positions, angles, shapes);
    }

    /**
     * Reads a cube shape: its corner and extent, optional inflation, optional
     * pivot rotation, and per-face UVs. The local corners are built with the Z
     * extent swapped into negative. A precomposed transform is built only when
     * the shape has a non-zero rotation.
     */
    private static Shape parseShape(JsonObject json) {
        double[] from = readVector(json, constant24(), 0);
        double[] to = readVector(json, constant25(), 0);
        double inflate = json.has(constant26()) ? json.get(constant27()).getAsDouble() : 0;

        // Flip Z into the bone's negative frame; x/y keep -inflate on the min side
        // and gain +inflate on the max side.
        double[] lo = {from[0] - inflate, from[1] - inflate, -(from[2] + to[2]) - inflate};
        double[] hi = {lo[0] + to[0] + 2 * inflate, lo[1] + to[1] + 2 * inflate,
            lo[2] + to[2] + 2 * inflate};

        double[] transform = null;
        if (json.has(constant28())) {
            double[] rotation = readVector(json, constant29(), 0);
            if (rotation[0] != 0 || rotation[1] != 0 || rotation[2] != 0) {
                double[] rot = new double[9];
                eulerToMatrix(rotation[0], -rotation[1], -rotation[2], rot);
                double[] origin = flipZ(readVector(json, constant30(), 0));
                transform = makeTransform(rot, origin);
            }
        }

        float[][] faceUVs = new float[FACES][];
        if (json.has(constant31()) && json.get(constant32()).isJsonObject()) {
            JsonObject jsonUVs = json.getAsJsonObject(constant33());
            for (int i = 0; i < FACES; i++) {
                if (jsonUVs.has(FACE_NAMES[i])) {
                    JsonObject face = jsonUVs.getAsJsonObject(FACE_NAMES[i]);
                    JsonArray min = face.getAsJsonArray(constant34());
                    JsonArray max = face.getAsJsonArray(constant35());
                    // x0, y0, x1, y1
                    faceUVs[i] = new float[]{
                        min.get(0).getAsFloat(), min.get(1).getAsFloat(),
                        max.get(0).getAsFloat(), max.get(1).getAsFloat()};
                }
            }
        }
        return new Shape(lo, hi, transform, faceUVs);
    }

    private static double[] readVector(JsonObject json, String key, double fallback) {
        if (!json.has(key)) {
            return new double[]{fallback, fallback, fallback};
        }
        JsonArray array = json.get(key).getAsJsonArray();
        return new double[]{array.get(0).getAsDouble(), array.get(1).getAsDouble(), array.get(2).getAsDouble()};
    }

    /**
     * Mirrors a vector across the XY plane by negating Z.
     *
     * @param v the source vector (not modified)
     * @return a new {@code [x, y, -z]} vector
     */
    public static double[] flipZ(double[] v) {
        return new double[]{v[0], v[1], -v[2]};
    }

    /**
     * Writes the rotation matrix {@code Rz * Ry * Rx} for the given Euler angles
     * into {@code out}. The three inputs are in degrees. The 9 output entries are
     * in row-major order.
     */
    public static void eulerToMatrix(double xDeg, double yDeg, double zDeg, double[] out) {
        double rx = Math.toRadians(xDeg);
        double ry = Math.toRadians(yDeg);
        double rz = Math.toRadians(zDeg);
        double cx = Math.cos(rx), sx = Math.sin(rx);
        double cy = Math.cos(ry), sy = Math.sin(ry);
        double cz = Math.cos(rz), sz = Math.sin(rz);
        out[0] = cz * cy;
        out[1] = cz * sy * sx - sz * cx;
        out[2] = cz * sy * cx + sz * sx;
        out[3] = sz * cy;
        out[4] = sz * sy * sx + cz * cx;
        out[5] = sz * sy * cx - cz * sx;
        out[6] = -sy;
        out[7] = cy * sx;
        out[8] = cy * cx;
    }

    /**
     * Composes a rotation and a pivot translation into the 12-entry affine
     * transform {@code [rotation(9) | translation(3)]} that rotates about
     * {@code origin}.
     */
    static double[] makeTransform(double[] rot, double[] origin) {
        double[] t = new double[12];
        System.arraycopy(rot, 0, t, 0, 9);
        t[9] = origin[0] - (rot[0] * origin[0] + rot[1] * origin[1] + rot[2] * origin[2]);
        t[10] = origin[1] - (rot[3] * origin[0] + rot[4] * origin[1] + rot[5] * origin[2]);
        t[11] = origin[2] - (rot[6] * origin[0] + rot[7] * origin[1] + rot[8] * origin[2]);
        return t;
    }

    /**
     * Accumulates a {@link PoseBuffer} into per-bone world-space transforms.
     *
     * <p>For each bone, the pose's rotation offset, per-axis scale, and
     * translation offset are folded into a local affine matrix about the bone's
     * pivot, which is then composed onto the parent's world transform. Bones are
     * processed in ascending index order so every parent is computed before its
     * children.</p>
     *
     * @param pose     the pose to evaluate
     * @param worldOut receives {@code count() * 12} doubles; bone {@code b}'s
     *                 world transform occupies {@code [b*12, b*12+12)}
     */
    public void computePose(PoseBuffer pose, double[] worldOut) {
        double[] rotation = new double[9];
        double[] translation = new double[12];

        for (int b = 0; b < names.length; b++) {
            int a = b * 3;
            eulerToMatrix(
                angles[b][0] + pose.angles[a],
                -(angles[b][1] + pose.angles[a + 1]),
                -(angles[b][2] + pose.angles[a + 2]),
                rotation);

            // fold the per-axis scale into the rotation matrix
            double sx = pose.scales[a], sy = pose.scales[a + 1], sz = pose.scales[a + 2];
            rotation[0] *= sx;
            rotation[3] *= sx;
            rotation[6] *= sx;
            rotation[1] *= sy;
            rotation[4] *= sy;
            rotation[7] *= sy;
            rotation[2] *= sz;
            rotation[5] *= sz;
            rotation[8] *= sz;

            // scaled pivot keeps the pivot fixed while scaling
            double px = positions[b][0], py = positions[b][1], pz = positions[b][2];
            System.arraycopy(rotation, 0, translation, 0, 9);
            translation[9] = px + pose.offsets[a] - (rotation[0] * px + rotation[1] * py + rotation[2] * pz);
            translation[10] = py + pose.offsets[a + 1] - (rotation[3] * px + rotation[4] * py + rotation[5] * pz);
            translation[11] = pz - pose.offsets[a + 2] - (rotation[6] * px + rotation[7] * py + rotation[8] * pz);

            if (parents[b] < 0) {
                System.arraycopy(translation, 0, worldOut, b * 12, 12);
            } else {
                multiply(worldOut, parents[b] * 12, translation, 0, worldOut, b * 12);
            }
        }
    }

    /**
     * Multiplies two 3x4 affine transforms: {@code out = parent * child}.
     * The transform is {@code [m00..m22 | tx ty tz]} (row-major 3x3 rotation plus
     * translation). Composing a child onto a parent means chaining their
     * rotations and folding the parent's rotation into the child's translation.
     * All operands are stored as a 12-entry block starting at the given offset.
     */
    public static void multiply(double[] a, int aOff, double[] b, int bOff, double[] out, int outOff) {
        double a00 = a[aOff], a01 = a[aOff + 1], a02 = a[aOff + 2], a10 = a[aOff + 3], a11 = a[aOff + 4],
            a12 = a[aOff + 5], a20 = a[aOff + 6], a21 = a[aOff + 7], a22 = a[aOff + 8];
        double b00 = b[bOff], b01 = b[bOff + 1], b02 = b[bOff + 2], b10 = b[bOff + 3], b11 = b[bOff + 4],
            b12 = b[bOff + 5], b20 = b[bOff + 6], b21 = b[bOff + 7], b22 = b[bOff + 8];
        double b03 = b[bOff + 9], b13 = b[bOff + 10], b23 = b[bOff + 11];

        out[outOff] = a00 * b00 + a01 * b10 + a02 * b20;
        out[outOff + 1] = a00 * b01 + a01 * b11 + a02 * b21;
        out[outOff + 2] = a00 * b02 + a01 * b12 + a02 * b22;
        out[outOff + 3] = a10 * b00 + a11 * b10 + a12 * b20;
        out[outOff + 4] = a10 * b01 + a11 * b11 + a12 * b21;
        out[outOff + 5] = a10 * b02 + a11 * b12 + a12 * b22;
        out[outOff + 6] = a20 * b00 + a21 * b10 + a22 * b20;
        out[outOff + 7] = a20 * b01 + a21 * b11 + a22 * b21;
        out[outOff + 8] = a20 * b02 + a21 * b12 + a22 * b22;
        out[outOff + 9] = a00 * b03 + a01 * b13 + a02 * b23 + a[aOff + 9];
        out[outOff + 10] = a10 * b03 + a11 * b13 + a12 * b23 + a[aOff + 10];
        out[outOff + 11] = a20 * b03 + a21 * b13 + a22 * b23 + a[aOff + 11];
    }

    /**
     * Transforms a point by one bone's world matrix stored inside the flat
     * matrix array that {@link #computePose} produces.
     *
     * @param matrices  the flat world-matrix array
     * @param bone      the bone index
     * @param px        point x
     * @param py        point y
     * @param pz        point z
     * @param out       receives the transformed x, y, z at {@code [0..2]}
     */
    public static void transformPoint(double[] matrices, int bone, double px, double py, double pz, double[] out) {
        int base = bone * 12;
        out[0] = matrices[base] * px + matrices[base + 1] * py + matrices[base + 2] * pz + matrices[base + 9];
        out[1] = matrices[base + 3] * px + matrices[base + 4] * py + matrices[base + 5] * pz + matrices[base + 10];
        out[2] = matrices[base + 6] * px + matrices[base + 7] * py + matrices[base + 8] * pz + matrices[base + 11];
    }

    /**
     * Fills a face's 4 corner vectors from a cuboid's local-space AABB. Each face
     * takes its corners with the matching coordinate pinned to that face's plane
     * (e.g. face 0 lies in the {@code +Z} plane, so it uses {@code hi[2]} for all
     * four corners). {@code lo}/{@code hi} are the cuboid's min/max corners in
     * local space (see {@link Shape#lo}/{@link Shape#hi}).
     */
    public static void setFaceCorners(int face, double[] lo, double[] hi, double[][] out) {
        double minX = lo[0], minY = lo[1], minZ = lo[2];
        double maxX = hi[0], maxY = hi[1], maxZ = hi[2];
        switch (face) {
            case 0 -> setCorners(out, minX, maxY, maxZ, maxX, maxY, maxZ, maxX, minY, maxZ, minX, minY, maxZ);
            case 1 -> setCorners(out, maxX, maxY, minZ, minX, maxY, minZ, minX, minY, minZ, maxX, minY, minZ);
            case 2 -> setCorners(out, minX, maxY, minZ, minX, maxY, maxZ, minX, minY, maxZ, minX, minY, minZ);
            case 3 -> setCorners(out, maxX, maxY, maxZ, maxX, maxY, minZ, maxX, minY, minZ, maxX, minY, maxZ);
            case 4 -> setCorners(out, minX, maxY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, minX, maxY, maxZ);
            case 5 -> setCorners(out, minX, minY, maxZ, maxX, minY, maxZ, maxX, minY, minZ, minX, minY, minZ);
            default -> throw new IllegalArgumentException(constant36() + face);
        }
    }

    private static void setCorners(double[][] out, double... coords) {
        for (int i = 0; i < 4; i++) {
            out[i][0] = coords[i * 3];
            out[i][1] = coords[i * 3 + 1];
            out[i][2] = coords[i * 3 + 2];
        }
    }

    /**
     * Returns a shape's world transform: the bone's world matrix with the shape's
     * own pivot transform composed on top when it has one. The result is written
     * into {@code out} (a reusable 12-entry buffer).
     *
     * @param world the flat world-matrix array from {@link #computePose}
     * @param bone  the bone index
     * @param shape the shape on that bone
     * @param out   receives 12 doubles
     * @return {@code out}, for chaining
     */
    public double[] getTransform(double[] world, int bone, Shape shape, double[] out) {
        if (shape.transform == null) {
            System.arraycopy(world, bone * 12, out, 0, 12);
        } else {
            multiply(world, bone * 12, shape.transform, 0, out, 0);
        }
        return out;
    }

    // Bootstrap that decodes the string constants below.
    private static Object p(MethodHandles.Lookup lookup, String name, Class<?> type, String encoded) {
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xe537893;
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
     * A single cuboid on a bone. Coordinates are in the bone's local space,
     * expressed as a min/max pair.
     */
    public static final class Shape {
        /** Minimum corner (x, y, z) in the bone's local space, including inflation. */
        public final double[] lo;
        /** Maximum corner (x, y, z) in the bone's local space, including inflation. */
        public final double[] hi;
        /**
         * Precomposed 3x4 pivot transform {@code [rotation(9) | translation(3)]},
         * or {@code null} when the shape has no non-zero rotation.
         */
        public final double[] transform;
        /**
         * Per-face UVs, indexed by {@link #FACE_NAMES} order, as
         * {@code [x0, y0, x1, y1]}. {@code null} for a face that declared no UV.
         */
        public final float[][] uvs;

        Shape(double[] lo, double[] hi, double[] transform, float[][] uvs) {
            this.lo = lo;
            this.hi = hi;
            this.transform = transform;
            this.uvs = uvs;
        }
    }


    @SuppressWarnings("all")
    private static final class Linkage {

        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells =
            new java.util.concurrent.atomic.AtomicReferenceArray<>(38);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new Linkage(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle boot, Object... args) {
            try {
                Object csO = boot.invokeWithArguments(args);
                if (!(csO instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                java.lang.invoke.CallSite cs = (java.lang.invoke.CallSite) csO;
                if (!cs.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return csO;
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        static Object constant(java.lang.invoke.MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2
                        || boot.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError x = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) x = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) x = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) x = new NoSuchFieldError(e.getMessage());
            x.initCause(e.getCause() == null ? e : e.getCause());
            return x;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
    private static String faceName0() {
        Linkage k = Linkage.cells.get(0);
        if (k == null) {
            try { k = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(0, null, e); }
        }
        return (String) k.get();
    }
    private static MethodHandle bootstrapHandle() {
        Linkage k = Linkage.cells.get(1);
        if (k == null) {
            try { k = Linkage.keep(1, MethodHandles.lookup().findStatic(Rig.class, "p", bootstrapType()), null); }
            catch (ReflectiveOperationException e) { k = Linkage.keep(1, null, Linkage.failure(e)); }
            catch (LinkageError e) { k = Linkage.keep(1, null, e); }
        }
        return (MethodHandle) k.get();
    }
    private static MethodType bootstrapType() {
        Class<?>[] sig = new Class<?>[] { MethodHandles.Lookup.class, String.class, Class.class, String.class };
        return MethodType.methodType(Object.class, sig);
    }
    private static String faceName1() {
        Linkage k = Linkage.cells.get(2);
        if (k == null) {
            try { k = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(2, null, e); }
        }
        return (String) k.get();
    }
    private static String faceName2() {
        Linkage k = Linkage.cells.get(3);
        if (k == null) {
            try { k = Linkage.keep(3, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(3, null, e); }
        }
        return (String) k.get();
    }
    private static String faceName3() {
        Linkage k = Linkage.cells.get(4);
        if (k == null) {
            try { k = Linkage.keep(4, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(4, null, e); }
        }
        return (String) k.get();
    }
    private static String faceName4() {
        Linkage k = Linkage.cells.get(5);
        if (k == null) {
            try { k = Linkage.keep(5, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(5, null, e); }
        }
        return (String) k.get();
    }
    private static String faceName5() {
        Linkage k = Linkage.cells.get(6);
        if (k == null) {
            try { k = Linkage.keep(6, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(6, null, e); }
        }
        return (String) k.get();
    }
    private static String constant6() {
        Linkage k = Linkage.cells.get(7);
        if (k == null) {
            try { k = Linkage.keep(7, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(7, null, e); }
        }
        return (String) k.get();
    }
    private static String constant7() {
        Linkage k = Linkage.cells.get(8);
        if (k == null) {
            try { k = Linkage.keep(8, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(8, null, e); }
        }
        return (String) k.get();
    }
    private static String constant8() {
        Linkage k = Linkage.cells.get(9);
        if (k == null) {
            try { k = Linkage.keep(9, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(9, null, e); }
        }
        return (String) k.get();
    }
    private static String constant9() {
        Linkage k = Linkage.cells.get(10);
        if (k == null) {
            try { k = Linkage.keep(10, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(10, null, e); }
        }
        return (String) k.get();
    }
    private static String constant10() {
        Linkage k = Linkage.cells.get(11);
        if (k == null) {
            try { k = Linkage.keep(11, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(11, null, e); }
        }
        return (String) k.get();
    }
    private static String constant11() {
        Linkage k = Linkage.cells.get(12);
        if (k == null) {
            try { k = Linkage.keep(12, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(12, null, e); }
        }
        return (String) k.get();
    }
    private static String constant12() {
        Linkage k = Linkage.cells.get(13);
        if (k == null) {
            try { k = Linkage.keep(13, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(13, null, e); }
        }
        return (String) k.get();
    }
    private static String constant13() {
        Linkage k = Linkage.cells.get(14);
        if (k == null) {
            try { k = Linkage.keep(14, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(14, null, e); }
        }
        return (String) k.get();
    }
    private static String constant14() {
        Linkage k = Linkage.cells.get(15);
        if (k == null) {
            try { k = Linkage.keep(15, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(15, null, e); }
        }
        return (String) k.get();
    }
    private static String constant15() {
        Linkage k = Linkage.cells.get(16);
        if (k == null) {
            try { k = Linkage.keep(16, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(16, null, e); }
        }
        return (String) k.get();
    }
    private static String constant16() {
        Linkage k = Linkage.cells.get(17);
        if (k == null) {
            try { k = Linkage.keep(17, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(17, null, e); }
        }
        return (String) k.get();
    }
    private static String constant17() {
        Linkage k = Linkage.cells.get(18);
        if (k == null) {
            try { k = Linkage.keep(18, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(18, null, e); }
        }
        return (String) k.get();
    }
    private static String constant18() {
        Linkage k = Linkage.cells.get(19);
        if (k == null) {
            try { k = Linkage.keep(19, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(19, null, e); }
        }
        return (String) k.get();
    }
    private static String constant19() {
        Linkage k = Linkage.cells.get(20);
        if (k == null) {
            try { k = Linkage.keep(20, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(20, null, e); }
        }
        return (String) k.get();
    }
    private static String constant20() {
        Linkage k = Linkage.cells.get(21);
        if (k == null) {
            try { k = Linkage.keep(21, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(21, null, e); }
        }
        return (String) k.get();
    }
    private static String constant21() {
        Linkage k = Linkage.cells.get(22);
        if (k == null) {
            try { k = Linkage.keep(22, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(22, null, e); }
        }
        return (String) k.get();
    }
    private static String constant22() {
        Linkage k = Linkage.cells.get(23);
        if (k == null) {
            try { k = Linkage.keep(23, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(23, null, e); }
        }
        return (String) k.get();
    }
    private static String constant23() {
        Linkage k = Linkage.cells.get(24);
        if (k == null) {
            try { k = Linkage.keep(24, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(24, null, e); }
        }
        return (String) k.get();
    }
    private static String constant24() {
        Linkage k = Linkage.cells.get(25);
        if (k == null) {
            try { k = Linkage.keep(25, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(25, null, e); }
        }
        return (String) k.get();
    }
    private static String constant25() {
        Linkage k = Linkage.cells.get(26);
        if (k == null) {
            try { k = Linkage.keep(26, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(26, null, e); }
        }
        return (String) k.get();
    }
    private static String constant26() {
        Linkage k = Linkage.cells.get(27);
        if (k == null) {
            try { k = Linkage.keep(27, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(27, null, e); }
        }
        return (String) k.get();
    }
    private static String constant27() {
        Linkage k = Linkage.cells.get(28);
        if (k == null) {
            try { k = Linkage.keep(28, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(28, null, e); }
        }
        return (String) k.get();
    }
    private static String constant28() {
        Linkage k = Linkage.cells.get(29);
        if (k == null) {
            try { k = Linkage.keep(29, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(29, null, e); }
        }
        return (String) k.get();
    }
    private static String constant29() {
        Linkage k = Linkage.cells.get(30);
        if (k == null) {
            try { k = Linkage.keep(30, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(30, null, e); }
        }
        return (String) k.get();
    }
    private static String constant30() {
        Linkage k = Linkage.cells.get(31);
        if (k == null) {
            try { k = Linkage.keep(31, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(31, null, e); }
        }
        return (String) k.get();
    }
    private static String constant31() {
        Linkage k = Linkage.cells.get(32);
        if (k == null) {
            try { k = Linkage.keep(32, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(32, null, e); }
        }
        return (String) k.get();
    }
    private static String constant32() {
        Linkage k = Linkage.cells.get(33);
        if (k == null) {
            try { k = Linkage.keep(33, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(33, null, e); }
        }
        return (String) k.get();
    }
    private static String constant33() {
        Linkage k = Linkage.cells.get(34);
        if (k == null) {
            try { k = Linkage.keep(34, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(34, null, e); }
        }
        return (String) k.get();
    }
    private static String constant34() {
        Linkage k = Linkage.cells.get(35);
        if (k == null) {
            try { k = Linkage.keep(35, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(35, null, e); }
        }
        return (String) k.get();
    }
    private static String constant35() {
        Linkage k = Linkage.cells.get(36);
        if (k == null) {
            try { k = Linkage.keep(36, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(36, null, e); }
        }
        return (String) k.get();
    }
    private static String constant36() {
        Linkage k = Linkage.cells.get(37);
        if (k == null) {
            try { k = Linkage.keep(37, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null); }
            catch (LinkageError e) { k = Linkage.keep(37, null, e); }
        }
        return (String) k.get();
    }
}

/*
 * Draws instanced sprites for each packet returned by IIl1l.do__13, using a shader program that is
 * built on first use. renderOpaque and renderTranslucent both call renderInstances and differ only
 * in the mode value sent to the shader. initialize compiles and links the shaders read from
 * resources, caches every uniform location in static fields, and sets initFailed after a failure
 * so later calls skip rebuilding. For each packet, uploadInstanceData packs its floats into an
 * RGBA32F texture kept on the packet, then uniforms are set and one instanced draw is issued.
 * Constant strings and the log divisor come from lazily filled cells in Linkage. All state is
 * static, and every GL call needs a current GL context on the calling thread.
 */
package cyou.rimuru.mrityu.Il1lI;

import cyou.rimuru.mrityu.MrityuDemo;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;

import org.joml.Matrix4f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL31;
import org.lwjgl.opengl.GL33;

// The class name feeds the constant decoding in iX, so it has to stay as it is.
final class IIl1I {
    /**
     * Filled from cell 0 while the class initializes. If that cell holds an error, get rethrows it
     * and class initialization fails.
     */
    static final String text = string0();
    /**
     * Width in texels of each packet's data texture. Each RGBA texel holds 4 floats, so one row
     * carries 4096 floats.
     */
    private static final int TEXTURE_SIZE = 1024;
    /**
     * Vertices drawn per instance, two triangles of three vertices each. uploadInstanceData also
     * subtracts 2 from it to get the unpack alignment of 4.
     */
    private static final int VERTEX_COUNT = 6;
    private static final int ZERO = 0;
    private static final int ONE = 1;
    /**
     * Scratch space for one 4x4 matrix. Every uploadMatrix call overwrites it.
     */
    private static final FloatBuffer matrixBuffer = BufferUtils.createFloatBuffer(16);
    /**
     * Starts at 4096 floats, which is one full texture row. uploadInstanceData replaces it with a
     * larger buffer when a packet needs more rows, and it never shrinks.
     */
    private static FloatBuffer textureBuffer = BufferUtils.createFloatBuffer(4096);

    /**
     * Zero means no program exists yet. initialize assigns it only after linking and all uniform
     * lookups have run, so a nonzero value means the locations below are filled.
     */
    private static int programId;
    /**
     * Set once any Exception escapes program creation, so initialize returns false from then on
     * without retrying. Shown code never clears it.
     */
    private static boolean initFailed;

    /**
     * Uniform locations are -1 for names the linked program does not use. Under GL rules a
     * glUniform call at -1 is ignored; only uploadMatrix checks for a negative location itself.
     */
    private static int texture0Location;
    private static int texture1Location;
    private static int projectionLocation;
    private static int modelViewLocation;
    private static int cameraLocation;
    private static int instanceScaleLocation;
    private static int heightLocation;
    private static int viewportLocation;
    private static int instanceAlphaLocation;
    private static int intensityLocation;
    private static int modeLocation;
    private static int spriteSizeLocation;
    private static int colorLocation;
    private static int tintLocation;
    private static int offsetLocation;
    private static int flagLocation;

    private IIl1I() {
    }

    /**
     * Builds the program on the first call and reports whether it exists. Call it only with a GL
     * context current.
     */
    static boolean isReady() {
        return initialize();
    }

    /**
     * Same as isReady: triggers the lazy build and returns its result.
     */
    static boolean isAvailable() {
        return initialize();
    }

    /**
     * Draws with mode 0 through renderInstances. The shader decides what mode means.
     */
    static void renderOpaque(
        int textureId,
        int samplerId,
        Matrix4f projectionMatrix,
        Matrix4f modelMatrix,
        float scale,
        class_243 cameraPos,
        int width,
        int height,
        float intensity
    ) {
        renderInstances(
            ZERO,
            textureId,
            samplerId,
            projectionMatrix,
            modelMatrix,
            scale,
            cameraPos,
            width,
            height,
            intensity
        );
    }

    /**
     * Draws with mode 1. Otherwise it is identical to renderOpaque.
     */
    static void renderTranslucent(
        int textureId,
        int samplerId,
        Matrix4f projectionMatrix,
        Matrix4f modelMatrix,
        float scale,
        class_243 cameraPos,
        int width,
        int height,
        float intensity
    ) {
        renderInstances(
            ONE,
            textureId,
            samplerId,
            projectionMatrix,
            modelMatrix,
            scale,
            cameraPos,
            width,
            height,
            intensity
        );
    }

    /**
     * Sets the per-frame uniforms once, binds the caller's texture to unit 1, then draws each
     * packet with its own data texture on unit 0. It returns without touching GL when the list is
     * empty or the program cannot be built.
     */
    private static void renderInstances(
        int mode,
        int textureId,
        int samplerId,
        Matrix4f projectionMatrix,
        Matrix4f modelMatrix,
        float scale,
        class_243 cameraPos,
        int width,
        int height,
        float intensity
    ) {
        // The list is fetched before initialize, so an empty list never triggers shader
        // compilation.
        List<IIl1l> packets = IIl1l.do__13();
        if (packets.isEmpty() || !initialize()) {
            return;
        }

        // The program stays bound after this method returns, because nothing here rebinds the
        // previous one.
        GL20.glUseProgram(programId);

        uploadMatrix(projectionLocation, projectionMatrix);
        uploadMatrix(modelViewLocation, modelMatrix);
        // Half the scaled viewport height. For example, height 1080 and scale 2 give 1080 * 2 *
        // 0.5 = 1080.
        GL20.glUniform1f(heightLocation, height * scale * 0.5F);
        GL20.glUniform2f(viewportLocation, width, height);
        GL20.glUniform1f(intensityLocation, intensity);
        GL20.glUniform1i(modeLocation, mode);
        // Points the two sampler uniforms at units 0 and 1. Unit 0 receives each packet's data
        // texture and unit 1 the caller's texture.
        GL20.glUniform1i(texture0Location, 0);
        GL20.glUniform1i(texture1Location, 1);

        // Binds the caller's texture once for all packets. The loop and uploadInstanceData switch
        // only unit 0, so this binding stays in place for every draw.
        GL13.glActiveTexture(GL13.GL_TEXTURE1);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
        GL33.glBindSampler(1, samplerId);

        for (IIl1l packet : packets) {
            // Packets with no instances or with alpha at or below zero are skipped before upload.
            // Their pending data therefore stays marked for a later upload.
            if (packet.new_ <= ZERO || packet.long_ <= 0.0F) {
                continue;
            }

            // Must run before unit 0 is bound below, because it can create the texture and set
            // packet.try__2.
            uploadInstanceData(packet);

            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, packet.try__2);
            // Clears any sampler object on unit 0 so the texture's own NEAREST and clamp settings
            // apply. Data texels are then read exactly.
            GL33.glBindSampler(0, 0);

            // The packet position minus the camera position is computed in double precision and
            // only then cast to float. This keeps precision when both values are large.
            GL20.glUniform3f(
                cameraLocation,
                (float) (packet.do__7 - cameraPos.field_1352),
                (float) (packet.if__4 - cameraPos.field_1351),
                (float) (packet.for__3 - cameraPos.field_1350)
            );
            GL20.glUniform1f(instanceScaleLocation, packet.goto_);
            GL20.glUniform1f(instanceAlphaLocation, packet.long_);
            GL20.glUniform2f(spriteSizeLocation, packet.try_, packet.byte_);
            GL20.glUniform3f(colorLocation, packet.char_, packet.else_, packet.enum_);
            GL20.glUniform1f(tintLocation, packet.new__2);
            GL20.glUniform3f(offsetLocation, packet.if__2, packet.for__2, packet.int__2);
            GL20.glUniform1f(flagLocation, packet.do__6 ? 1.0F : 0.0F);

            // Issues packet.new_ instances of 6 vertices each, starting at vertex 0. No vertex
            // attributes are set here, so the shader builds the vertices itself.
            GL31.glDrawArraysInstanced(GL11.GL_TRIANGLES, ZERO, VERTEX_COUNT, packet.new_);
        }

        // Leaves unit 0 active, as code that runs afterwards may expect.
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
    }

    /**
     * Each instance takes 12 floats, which is 3 RGBA texels, packed row by row into a texture 1024
     * texels wide. Nothing is uploaded when packet.if__3 is false and a texture already exists. On
     * success it clears if__3 and records the row count in byte__2.
     */
    private static void uploadInstanceData(IIl1l packet) {
        if (!packet.if__3 && packet.try__2 != 0) {
            return;
        }

        int texelsPerRow = TEXTURE_SIZE;
        // Rounds the texel count up to whole rows, with at least one row. For example, new_ = 500
        // gives 1500 texels and (1500 + 1023) / 1024 = 2 rows, while new_ = 341 gives 1023 texels
        // and 1 row.
        int elementCount = Math.max(ONE, (packet.new_ * 3 + texelsPerRow - ONE) / texelsPerRow);
        // Floats needed to fill every row. Two rows need 2 * 1024 * 4 = 8192 floats.
        int requiredFloats = elementCount * texelsPerRow * 4;
        if (textureBuffer.capacity() < requiredFloats) {
            textureBuffer = BufferUtils.createFloatBuffer(requiredFloats);
        }
        textureBuffer.clear();
        // Copies new_ * 12 floats starting at index 0. If do__5 is shorter than that,
        // FloatBuffer.put throws IndexOutOfBoundsException before any GL state changes.
        textureBuffer.put(packet.do__5, ZERO, packet.new_ * 12);
        // Fills the rest of the last row with zeros so no stale floats from an earlier packet
        // reach the texture.
        while (textureBuffer.position() < requiredFloats) {
            textureBuffer.put(0.0F);
        }
        // Sets the limit to requiredFloats and the position to 0, so GL reads exactly the filled
        // region.
        textureBuffer.flip();

        // Saves the four unpack settings so the finally block can restore them even when an upload
        // throws. Other texture uploads then see their own settings unchanged.
        int previousUnpackAlignment = GL11.glGetInteger(GL11.GL_UNPACK_ALIGNMENT);
        int previousUnpackRowLength = GL11.glGetInteger(GL11.GL_UNPACK_ROW_LENGTH);
        int previousUnpackSkipRows = GL11.glGetInteger(GL11.GL_UNPACK_SKIP_ROWS);
        int previousUnpackSkipPixels = GL11.glGetInteger(GL11.GL_UNPACK_SKIP_PIXELS);

        try {
            // Alignment 4 (VERTEX_COUNT - 2) suits float data, whose rows are always multiples of
            // 4 bytes. Zero row length and skips make GL read the buffer as tightly packed rows
            // starting at its first float.
            GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, VERTEX_COUNT - 2);
            GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, ZERO);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, ZERO);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, ZERO);

            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            // Reuses the existing storage when it already has at least elementCount rows and
            // writes only the top elementCount rows. Rows below that keep their earlier contents.
            if (packet.try__2 != 0 && elementCount <= packet.byte__2) {
                GL11.glBindTexture(GL11.GL_TEXTURE_2D, packet.try__2);
                GL11.glTexSubImage2D(
                    GL11.GL_TEXTURE_2D,
                    ZERO,
                    ZERO,
                    ZERO,
                    texelsPerRow,
                    elementCount,
                    GL11.GL_RGBA,
                    GL11.GL_FLOAT,
                    textureBuffer
                );
            } else {
                // Creates a texture name only the first time. When the data grows, the same name
                // is reused and given new storage below.
                if (packet.try__2 == 0) {
                    packet.try__2 = GL11.glGenTextures();
                }
                GL11.glBindTexture(GL11.GL_TEXTURE_2D, packet.try__2);
                // NEAREST filtering and edge clamping make each texel fetch return the stored
                // floats, with no blending between neighbouring instances.
                GL11.glTexParameteri(
                    GL11.GL_TEXTURE_2D,
                    GL11.GL_TEXTURE_MIN_FILTER,
                    GL11.GL_NEAREST
                );
                GL11.glTexParameteri(
                    GL11.GL_TEXTURE_2D,
                    GL11.GL_TEXTURE_MAG_FILTER,
                    GL11.GL_NEAREST
                );
                GL11.glTexParameteri(
                    GL11.GL_TEXTURE_2D,
                    GL11.GL_TEXTURE_WRAP_S,
                    GL12.GL_CLAMP_TO_EDGE
                );
                GL11.glTexParameteri(
                    GL11.GL_TEXTURE_2D,
                    GL11.GL_TEXTURE_WRAP_T,
                    GL12.GL_CLAMP_TO_EDGE
                );
                // Allocates fresh RGBA32F storage sized to elementCount rows and fills it in the
                // same call.
                GL11.glTexImage2D(
                    GL11.GL_TEXTURE_2D,
                    ZERO,
                    GL30.GL_RGBA32F,
                    texelsPerRow,
                    elementCount,
                    ZERO,
                    GL11.GL_RGBA,
                    GL11.GL_FLOAT,
                    textureBuffer
                );
                // Records the allocated height so later uploads of the same or fewer rows take the
                // sub-image path.
                packet.byte__2 = elementCount;
            }
            // Reached only when every GL call above returned. If one throws, the data stays marked
            // for upload.
            packet.if__3 = false;
        } finally {
            GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, previousUnpackAlignment);
            GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, previousUnpackRowLength);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, previousUnpackSkipRows);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, previousUnpackSkipPixels);
        }
    }

    /**
     * Frees the packet's data texture and resets its fields, so the next uploadInstanceData
     * creates a new texture and uploads in full. Does nothing when no texture exists, and needs a
     * current GL context.
     */
    static void deleteTexture(IIl1l packet) {
        if (packet.try__2 == 0) {
            return;
        }

        GL11.glDeleteTextures(packet.try__2);
        packet.try__2 = 0;
        packet.byte__2 = 0;
        // Marks the data for upload; without this the early return in uploadInstanceData would not
        // apply, but the new texture would still need filling.
        packet.if__3 = true;
    }

    /**
     * Sends a 4x4 matrix in column-major order, so transpose is false, and skips locations the
     * program does not use.
     */
    private static void uploadMatrix(int location, Matrix4f value) {
        if (location < 0) {
            return;
        }

        // JOML's get writes at the current position without moving it, so clearing first places
        // the 16 floats at index 0, where GL reads them.
        matrixBuffer.clear();
        value.get(matrixBuffer);
        GL20.glUniformMatrix4fv(location, false, matrixBuffer);
    }

    /**
     * Returns true at once when a program exists and false when an earlier build failed. Otherwise
     * it builds, looks up all uniforms, logs the elapsed time, and returns true.
     */
    private static boolean initialize() {
        if (programId != 0) {
            return true;
        }
        if (initFailed) {
            return false;
        }

        // Start time used for the elapsed time in the info log.
        long startedAt = System.nanoTime();
        try {
            // When this throws, none of the location fields or programId change.
            int linkedProgram = createProgram();

            texture0Location = GL20.glGetUniformLocation(linkedProgram, string1());
            texture1Location = GL20.glGetUniformLocation(linkedProgram, string2());
            projectionLocation = GL20.glGetUniformLocation(linkedProgram, string3());
            modelViewLocation = GL20.glGetUniformLocation(linkedProgram, string4());
            cameraLocation = GL20.glGetUniformLocation(linkedProgram, string5());
            instanceScaleLocation = GL20.glGetUniformLocation(linkedProgram, string6());
            heightLocation = GL20.glGetUniformLocation(linkedProgram, string7());
            viewportLocation = GL20.glGetUniformLocation(linkedProgram, string8());
            instanceAlphaLocation = GL20.glGetUniformLocation(linkedProgram, string9());
            intensityLocation = GL20.glGetUniformLocation(linkedProgram, string10());
            modeLocation = GL20.glGetUniformLocation(linkedProgram, string11());
            spriteSizeLocation = GL20.glGetUniformLocation(linkedProgram, string12());
            colorLocation = GL20.glGetUniformLocation(linkedProgram, string13());
            tintLocation = GL20.glGetUniformLocation(linkedProgram, string14());
            offsetLocation = GL20.glGetUniformLocation(linkedProgram, string15());
            flagLocation = GL20.glGetUniformLocation(linkedProgram, string16());

            // Assigned only after all lookups, so a failure partway through leaves programId at 0.
            programId = linkedProgram;

            // Logs two constant strings and the elapsed nanoseconds divided by the constant in
            // cell 20.
            MrityuDemo.LOGGER.info(
                string17(),
                string18(),
                (System.nanoTime() - startedAt) / number19()
            );
            return true;
        } catch (Exception exception) {
            initFailed = true;
            MrityuDemo.LOGGER.error(
                string20(),
                string21(),
                exception.getMessage()
            );
            return false;
        }
    }

    /**
     * Compiles the vertex shader, then the fragment shader, then links both into a program. The
     * finally block deletes both shaders in every case and deletes the program whenever it was not
     * handed back, so a failure at any step frees every GL object created so far.
     */
    private static int createProgram() throws IOException {
        int vertexId = 0;
        int fragmentId = 0;
        int program = 0;

        try {
            vertexId = compileShader(
                GL20.GL_VERTEX_SHADER,
                readShaderSource(string22()),
                string23()
            );
            fragmentId = compileShader(
                GL20.GL_FRAGMENT_SHADER,
                readShaderSource(string24()),
                string25()
            );

            program = GL20.glCreateProgram();
            GL20.glAttachShader(program, vertexId);
            GL20.glAttachShader(program, fragmentId);
            // Binds the fragment output to color attachment 0. This must happen before
            // glLinkProgram because such bindings take effect only at link time.
            GL30.glBindFragDataLocation(program, 0, string26());
            GL20.glLinkProgram(program);

            boolean linkStatus = GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) != 0;
            // Reads up to 32768 characters of log before the status check so the failure message
            // can include it.
            String linkInfoLog = GL20.glGetProgramInfoLog(program, 32768);

            // Detaching lets the glDeleteShader calls in finally free the shaders at once. The
            // linked program no longer needs them.
            GL20.glDetachShader(program, vertexId);
            GL20.glDetachShader(program, fragmentId);

            // Throwing here leaves program nonzero, so the finally block deletes it.
            if (!linkStatus) {
                throw new IllegalStateException(
                    string27() + linkInfoLog
                );
            }

            // Hand the program over so the finally block does not delete it.
            int linkedProgram = program;
            program = 0;
            return linkedProgram;
        } finally {
            if (vertexId != 0) {
                GL20.glDeleteShader(vertexId);
            }
            if (fragmentId != 0) {
                GL20.glDeleteShader(fragmentId);
            }
            if (program != 0) {
                GL20.glDeleteProgram(program);
            }
        }
    }

    /**
     * Builds a class_2960 from the cell-29 string and the cell-30 string followed by path, and
     * reads that resource through class_310.method_1551().method_1478(). The bytes are decoded as
     * UTF-8, and the stream is closed by try-with-resources.
     */
    private static String readShaderSource(String path) throws IOException {
        class_2960 shaderLocation = class_2960.method_60655(
            string28(),
            string29() + path
        );

        // An empty lookup result becomes an IOException that names the location. initialize treats
        // it like any other build failure.
        try (InputStream inputStream = class_310.method_1551().method_1478()
            .method_14486(shaderLocation)
            .orElseThrow(() -> new IOException(
                string30() + shaderLocation
            ))
            .method_14482()) {
            return new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Returns the compiled shader id. On failure it deletes the shader itself before throwing,
     * because the caller has not yet stored the id and its finally block could not delete it. For
     * example, if the fragment shader fails, it is deleted here and createProgram's finally
     * deletes the vertex shader.
     */
    private static int compileShader(int type, String source, String label) {
        int shaderId = GL20.glCreateShader(type);
        GL20.glShaderSource(shaderId, source);
        GL20.glCompileShader(shaderId);

        // GL reports a failed compile as status 0.
        if (GL20.glGetShaderi(shaderId, GL20.GL_COMPILE_STATUS) == ZERO) {
            String infoLog = GL20.glGetShaderInfoLog(shaderId, 32768);
            GL20.glDeleteShader(shaderId);
            throw new IllegalStateException(
                label + string31() + infoLog
            );
        }

        return shaderId;
    }

    // Bootstrap for the constant cells below: decodes the given data into a constant of the requested type.
    private static Object iX(MethodHandles.Lookup lookup, String name, Class type, String data) {
        // The + is applied before ^, so the seed is (class-name hash * 31 + name hash) XOR the
        // constant.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x89a62d54;
        char[] chars = data.toCharArray();
        // Advances a linear congruential generator once per char and XORs the char with the seed's
        // upper 16 bits. The same data with the same class name and name always yields the same
        // result.
        for (int index = 0; index < chars.length; index++) { seed = seed * 1103515245 + 12345; chars[index] ^= seed >>> 16; }
        // A long takes the first four chars, with the first char as the most significant 16 bits.
        // Data shorter than four chars throws ArrayIndexOutOfBoundsException.
        if (type == long.class) return ((long) chars[0] << 48) | ((long) chars[1] << 32) | ((long) chars[2] << 16) | chars[3];
        // An int takes the first two chars in the same high-to-low order.
        if (type == int.class) return (chars[0] << 16) | chars[1];
        // Any other type yields a String, interned so equal constants share one instance.
        return new String(chars).intern();
    }

    /**
     * Each constant accessor follows this pattern. It reads its cell, and on the first call it
     * computes the value through Linkage.constant and stores it with keep. A LinkageError is
     * stored instead of a value, so every later call rethrows that same error rather than
     * computing again.
     */
    private static String string0() {
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                cell = Linkage.keep(0, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(0, null, failure);
            }
        }
        return (String) cell.get();
    }

    /**
     * Resolves the bootstrap as a static method of this class with type0's signature and caches
     * the handle in cell 1. Reflective failures are turned into LinkageErrors by Linkage.failure
     * and cached like any other error.
     */
    private static MethodHandle handle0() {
        Linkage cell = Linkage.cells.get(1);
        if (cell == null) {
            try {
                cell = Linkage.keep(1, MethodHandles.lookup().findStatic(IIl1I.class, "", type0()), null);
            } catch (ReflectiveOperationException failure) {
                cell = Linkage.keep(1, null, Linkage.failure(failure));
            } catch (LinkageError failure) {
                cell = Linkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * The signature (Lookup, String, Class, String) returning Object, matching iX's parameter
     * list.
     */
    private static MethodType type0() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, Class.class, String.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cell 2. The result is the uniform name used for texture0Location.
     */
    private static String string1() {
        Linkage cell = Linkage.cells.get(2);
        if (cell == null) {
            try {
                cell = Linkage.keep(2, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(2, null, failure);
            }
        }
        return (String) cell.get();
    }

    private static String string2() {
        Linkage cell = Linkage.cells.get(3);
        if (cell == null) {
            try {
                cell = Linkage.keep(3, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(3, null, failure);
            }
        }
        return (String) cell.get();
    }

    private static String string3() {
        Linkage cell = Linkage.cells.get(4);
        if (cell == null) {
            try {
                cell = Linkage.keep(4, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(4, null, failure);
            }
        }
        return (String) cell.get();
    }

    private static String string4() {
        Linkage cell = Linkage.cells.get(5);
        if (cell == null) {
            try {
                cell = Linkage.keep(5, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(5, null, failure);
            }
        }
        return (String) cell.get();
    }

    private static String string5() {
        Linkage cell = Linkage.cells.get(6);
        if (cell == null) {
            try {
                cell = Linkage.keep(6, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(6, null, failure);
            }
        }
        return (String) cell.get();
    }

    private static String string6() {
        Linkage cell = Linkage.cells.get(7);
        if (cell == null) {
            try {
                cell = Linkage.keep(7, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(7, null, failure);
            }
        }
        return (String) cell.get();
    }

    private static String string7() {
        Linkage cell = Linkage.cells.get(8);
        if (cell == null) {
            try {
                cell = Linkage.keep(8, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(8, null, failure);
            }
        }
        return (String) cell.get();
    }

    private static String string8() {
        Linkage cell = Linkage.cells.get(9);
        if (cell == null) {
            try {
                cell = Linkage.keep(9, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(9, null, failure);
            }
        }
        return (String) cell.get();
    }

    private static String string9() {
        Linkage cell = Linkage.cells.get(10);
        if (cell == null) {
            try {
                cell = Linkage.keep(10, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(10, null, failure);
            }
        }
        return (String) cell.get();
    }

    private static String string10() {
        Linkage cell = Linkage.cells.get(11);
        if (cell == null) {
            try {
                cell = Linkage.keep(11, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(11, null, failure);
            }
        }
        return (String) cell.get();
    }

    private static String string11() {
        Linkage cell = Linkage.cells.get(12);
        if (cell == null) {
            try {
                cell = Linkage.keep(12, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(12, null, failure);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 13. The result is the uniform name used for spriteSizeLocation.
     */
    private static String string12() {
        Linkage cell = Linkage.cells.get(13);
        if (cell == null) {
            try {
                cell = Linkage.keep(13, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(13, null, failure);
            }
        }
        return (String) cell.get();
    }

    private static String string13() {
        Linkage cell = Linkage.cells.get(14);
        if (cell == null) {
            try {
                cell = Linkage.keep(14, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(14, null, failure);
            }
        }
        return (String) cell.get();
    }

    private static String string14() {
        Linkage cell = Linkage.cells.get(15);
        if (cell == null) {
            try {
                cell = Linkage.keep(15, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(15, null, failure);
            }
        }
        return (String) cell.get();
    }

    private static String string15() {
        Linkage cell = Linkage.cells.get(16);
        if (cell == null) {
            try {
                cell = Linkage.keep(16, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(16, null, failure);
            }
        }
        return (String) cell.get();
    }

    private static String string16() {
        Linkage cell = Linkage.cells.get(17);
        if (cell == null) {
            try {
                cell = Linkage.keep(17, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(17, null, failure);
            }
        }
        return (String) cell.get();
    }

    private static String string17() {
        Linkage cell = Linkage.cells.get(18);
        if (cell == null) {
            try {
                cell = Linkage.keep(18, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(18, null, failure);
            }
        }
        return (String) cell.get();
    }

    private static String string18() {
        Linkage cell = Linkage.cells.get(19);
        if (cell == null) {
            try {
                cell = Linkage.keep(19, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(19, null, failure);
            }
        }
        return (String) cell.get();
    }

    /**
     * Passes long.class, so the bootstrap takes its four-char branch and constant returns a boxed
     * Long, which the cast unboxes.
     */
    private static long number19() {
        Linkage cell = Linkage.cells.get(20);
        if (cell == null) {
            try {
                cell = Linkage.keep(20, Linkage.constant(handle0(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(20, null, failure);
            }
        }
        return (long) cell.get();
    }

    private static String string20() {
        Linkage cell = Linkage.cells.get(21);
        if (cell == null) {
            try {
                cell = Linkage.keep(21, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(21, null, failure);
            }
        }
        return (String) cell.get();
    }

    private static String string21() {
        Linkage cell = Linkage.cells.get(22);
        if (cell == null) {
            try {
                cell = Linkage.keep(22, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(22, null, failure);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 23. The result is the shader path read for the vertex stage.
     */
    private static String string22() {
        Linkage cell = Linkage.cells.get(23);
        if (cell == null) {
            try {
                cell = Linkage.keep(23, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(23, null, failure);
            }
        }
        return (String) cell.get();
    }

    private static String string23() {
        Linkage cell = Linkage.cells.get(24);
        if (cell == null) {
            try {
                cell = Linkage.keep(24, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(24, null, failure);
            }
        }
        return (String) cell.get();
    }

    private static String string24() {
        Linkage cell = Linkage.cells.get(25);
        if (cell == null) {
            try {
                cell = Linkage.keep(25, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(25, null, failure);
            }
        }
        return (String) cell.get();
    }

    private static String string25() {
        Linkage cell = Linkage.cells.get(26);
        if (cell == null) {
            try {
                cell = Linkage.keep(26, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(26, null, failure);
            }
        }
        return (String) cell.get();
    }

    private static String string26() {
        Linkage cell = Linkage.cells.get(27);
        if (cell == null) {
            try {
                cell = Linkage.keep(27, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(27, null, failure);
            }
        }
        return (String) cell.get();
    }

    /**
     * Cell 28. The result is the prefix of the link-failure message.
     */
    private static String string27() {
        Linkage cell = Linkage.cells.get(28);
        if (cell == null) {
            try {
                cell = Linkage.keep(28, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(28, null, failure);
            }
        }
        return (String) cell.get();
    }

    private static String string28() {
        Linkage cell = Linkage.cells.get(29);
        if (cell == null) {
            try {
                cell = Linkage.keep(29, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(29, null, failure);
            }
        }
        return (String) cell.get();
    }

    private static String string29() {
        Linkage cell = Linkage.cells.get(30);
        if (cell == null) {
            try {
                cell = Linkage.keep(30, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(30, null, failure);
            }
        }
        return (String) cell.get();
    }

    private static String string30() {
        Linkage cell = Linkage.cells.get(31);
        if (cell == null) {
            try {
                cell = Linkage.keep(31, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(31, null, failure);
            }
        }
        return (String) cell.get();
    }

    private static String string31() {
        Linkage cell = Linkage.cells.get(32);
        if (cell == null) {
            try {
                cell = Linkage.keep(32, Linkage.constant(handle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError failure) {
                cell = Linkage.keep(32, null, failure);
            }
        }
        return (String) cell.get();
    }

    /**
     * An immutable pair of value and error, kept one per slot in cells. Exactly one of the two is
     * used: get either returns the value or throws the error.
     */
    private static final class Linkage {
        /**
         * 33 slots, one for each index 0 through 32 used by the accessors above.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(33);
        final Object value;
        final LinkageError error;

        Linkage(Object v, LinkageError e) { value = v; error = e; }

        /**
         * Only the first store into a slot wins. The return is whatever the slot holds afterwards,
         * which may be another thread's result, so racing callers all see the same value.
         */
        static Linkage keep(int i, Object v, LinkageError e) {
            cells.compareAndSet(i, null, new Linkage(v, e));
            return cells.get(i);
        }

        /**
         * Throws the cached error on every call, always the same instance.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes a bootstrap handle and accepts only a CallSite whose target type equals a[2].
         * Errors pass through unchanged, and any other Throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle b, Object... a) {
            try {
                Object r = b.invokeWithArguments(a);
                if (!(r instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) r).getTarget().type().equals(a[2])) throw new WrongMethodTypeException();
                return r;
            } catch (Error e) { throw e; }
            catch (Throwable t) {
            	throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a handle with at least two parameters, the first a Lookup, and otherwise throws
         * BootstrapMethodError. Passing the result through identity of a[2] converts it to the
         * requested type. A boxed Long works for long.class, while a result of the wrong type
         * fails with ClassCastException, which is then wrapped.
         */
        static Object constant(MethodHandle b, Object... a) {
            try {
                if (b.type().parameterCount() < 2
                    || b.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) a[2]).invoke(b.invokeWithArguments(a));
            } catch (Error e) { throw e; }
            catch (Throwable t) {
            	throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective exception into the matching LinkageError subtype. An existing
         * LinkageError cause is returned as is; otherwise IncompatibleClassChangeError is the
         * default.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();
            LinkageError mapped = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) mapped = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) mapped = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) mapped = new NoSuchFieldError(ex.getMessage());
            // The original cause, or the exception itself when it has no cause, becomes the cause
            // of the new error.
            mapped.initCause(ex.getCause() == null ? ex : ex.getCause());
            return mapped;
        }

        /**
         * Because T is erased, the unchecked cast lets a checked Throwable be thrown without being
         * declared. The method always throws and never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}

/*
 * Renders each GodRayConfig returned by GodRayConfig.instances() with one static GL shader
 * program, drawing six vertices per instance with glDrawArraysInstanced. renderOpaque and
 * renderTransparent differ only in the mode value they hand to renderBatch. renderBatch builds the
 * program on first use through initialize, sets the shared uniforms, binds the caller's texture on
 * unit 1, then for each visible config packs its float data into an RGBA32F texture on unit 0 and
 * sets per-config uniforms before drawing. All fields are static, and every GL call needs a
 * context current on the calling thread. Shader paths, uniform names and log text come from
 * stringConstant methods that decode each value once and cache it in a LinkCache cell.
 */
package cyou.rimuru.mrityu.render;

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

import org.joml.Matrix4f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL31;
import org.lwjgl.opengl.GL33;

final class TrailRenderer {
    /**
     * Decoded once during class initialization through cell 0 of LinkCache, so a decoding failure
     * surfaces when the class is first initialized.
     */
    static final String LABEL = stringConstant0();
    /**
     * Texels per row of each config's data texture. Also sets the starting vertexBuffer capacity
     * of one row, 1024 texels times 4 floats.
     */
    private static final int BATCH_SIZE = 1024;
    /**
     * Two triangles per instance. Each instanced draw uses this vertex count and takes no vertex
     * data from this class.
     */
    private static final int VERTICES_PER_QUAD = 6;
    private static final int UNIT_ZERO = 0;
    private static final int UNIT_ONE = 1;
    /**
     * Reused for every matrix upload, so uploads must not overlap; 16 floats hold one 4x4 matrix.
     */
    private static final FloatBuffer matrixBuffer = BufferUtils.createFloatBuffer(16);
    /**
     * Grows in uploadSegment when a config needs more rows and is never shrunk, so its capacity is
     * the largest upload seen so far.
     */
    private static FloatBuffer vertexBuffer = BufferUtils.createFloatBuffer(BATCH_SIZE * 4);

    /**
     * Zero until initialize has fully linked the program and read every uniform location; a
     * nonzero value is what initialize treats as success.
     */
    private static int program;
    /**
     * Latches a failed initialize so later frames return false at once instead of recompiling the
     * shaders every call.
     */
    private static boolean initFailed;
    /**
     * The location fields hold what glGetUniformLocation returned, which is -1 for a uniform the
     * linked program does not use; glUniform calls with -1 are ignored by GL.
     */
    private static int samplerLocation;
    private static int secondSamplerLocation;
    private static int projectionLocation;
    private static int modelViewLocation;
    private static int cameraPosLocation;
    private static int fadeLocation;
    private static int widthLocation;
    private static int lengthLocation;
    private static int alphaLocation;
    private static int timeLocation;
    private static int modeLocation;
    private static int offsetLocation;
    private static int colorLocation;
    private static int scaleLocation;
    private static int tintLocation;
    private static int flagLocation;

    private TrailRenderer() {
    }

    /**
     * Both isAvailable and isSupported trigger the one-time shader build, so the first call must
     * happen with a GL context current.
     */
    static boolean isAvailable() {
        return initialize();
    }

    static boolean isSupported() {
        return initialize();
    }

    static void renderOpaque(
            int mainTexture,
            int mainTextureSampler,
            Matrix4f projection,
            Matrix4f modelView,
            float width,
            class_243 cameraPos,
            int screenWidth,
            int screenHeight,
            float time
    ) {
        // Mode 0 reaches the shader through the mode uniform; everything else is shared with
        // renderTransparent.
        renderBatch(UNIT_ZERO, mainTexture, mainTextureSampler, projection, modelView, width, cameraPos, screenWidth, screenHeight, time);
    }

    static void renderTransparent(
            int mainTexture,
            int mainTextureSampler,
            Matrix4f projection,
            Matrix4f modelView,
            float width,
            class_243 cameraPos,
            int screenWidth,
            int screenHeight,
            float time
    ) {
        // Mode 1 is the only difference from renderOpaque.
        renderBatch(UNIT_ONE, mainTexture, mainTextureSampler, projection, modelView, width, cameraPos, screenWidth, screenHeight, time);
    }

    /**
     * Sets the uniforms common to every config once, then loops over the configs with per-config
     * uniforms and one instanced draw each. Returns before touching GL state when there are no
     * configs or the program cannot be built, so an empty list never triggers shader compilation.
     */
    private static void renderBatch(
            int mode,
            int mainTexture,
            int mainTextureSampler,
            Matrix4f projection,
            Matrix4f modelView,
            float width,
            class_243 cameraPos,
            int screenWidth,
            int screenHeight,
            float time
    ) {
        List<GodRayConfig> configs = GodRayConfig.instances();
        if (configs.isEmpty() || !initialize()) {
            return;
        }

        // The program is left bound after the method returns; the caller's program binding is not
        // restored.
        GL20.glUseProgram(program);
        uploadMatrix(projectionLocation, projection);
        uploadMatrix(modelViewLocation, modelView);
        // The width uniform is the caller's width scaled by half the screen height; for example
        // screenHeight 1080 and width 0.02 give 1080 * 0.02 * 0.5 = 10.8.
        GL20.glUniform1f(widthLocation, screenHeight * width * 0.5F);
        GL20.glUniform2f(lengthLocation, screenWidth, screenHeight);
        GL20.glUniform1f(timeLocation, time);
        GL20.glUniform1i(modeLocation, mode);
        // The first sampler uniform reads unit 0, which holds the per-config data texture, and the
        // second reads unit 1, which holds the caller's texture.
        GL20.glUniform1i(samplerLocation, 0);
        GL20.glUniform1i(secondSamplerLocation, 1);
        // The caller's texture and sampler object are bound once on unit 1 for the whole batch;
        // later steps only switch unit 0, so this binding stays in place across all draws.
        GL13.glActiveTexture(GL13.GL_TEXTURE1);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, mainTexture);
        GL33.glBindSampler(1, mainTextureSampler);

        for (GodRayConfig config : configs) {
            // Configs with no instances or no visible alpha are skipped before any upload, so
            // their data texture is not created or refreshed this frame.
            if (config.instanceCount <= 0 || config.alpha <= 0.0F) {
                continue;
            }

            // May allocate or rewrite the config's data texture; it works on unit 0 only, leaving
            // the unit 1 binding untouched.
            uploadSegment(config);
            // Selected again here because uploadSegment returns early without touching the active
            // unit when the texture is already current.
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, config.texture);
            // Unbinding any sampler object on unit 0 makes the data texture's own NEAREST
            // filtering and clamping apply, so each float texel is read exactly as stored.
            GL33.glBindSampler(0, 0);
            // The position is sent relative to the camera, computed in double before the cast to
            // float, so the shader gets small values rather than large absolute coordinates.
            GL20.glUniform3f(cameraPosLocation,
                    (float) (config.x - cameraPos.field_1352),
                    (float) (config.y - cameraPos.field_1351),
                    (float) (config.z - cameraPos.field_1350));
            GL20.glUniform1f(fadeLocation, config.fade);
            GL20.glUniform1f(alphaLocation, config.alpha);
            GL20.glUniform2f(offsetLocation, config.offsetX, config.offsetY);
            GL20.glUniform3f(colorLocation, config.red, config.green, config.blue);
            GL20.glUniform1f(TrailRenderer.scaleLocation, config.scale);
            GL20.glUniform3f(tintLocation, config.tintRed, config.tintGreen, config.tintBlue);
            // The boolean flag goes to the shader as a float, 1.0 for true and 0.0 for false.
            GL20.glUniform1f(flagLocation, config.flag ? 1.0F : 0.0F);
            // Draws 6 vertices for each of instanceCount instances; this class binds no vertex
            // buffers, so the draw relies on whatever vertex array state is current.
            GL31.glDrawArraysInstanced(GL11.GL_TRIANGLES, 0, VERTICES_PER_QUAD, config.instanceCount);
        }

        // Leaves unit 0 active on exit; the texture bindings on both units remain as this batch
        // left them.
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
    }

    // Packs the instance data into an RGBA32F texture with BATCH_SIZE texels per row.
    private static void uploadSegment(GodRayConfig config) {
        // A texture that exists and is not marked dirty already holds the current data, so nothing
        // is uploaded.
        if (!config.dirty && config.texture != 0) {
            return;
        }

        // Each instance takes 3 texels of 4 floats, so 12 floats. Rows round up and are at least
        // 1; for example instanceCount 500 needs 1500 texels, (1500 + 1023) / 1024 = 2 rows, and
        // trailInts = 1024 * 2 * 4 = 8192 floats.
        int trailRows = Math.max(1, (config.instanceCount * 3 + BATCH_SIZE - 1) / BATCH_SIZE);
        int trailInts = BATCH_SIZE * trailRows * 4;
        // Allocates a new direct buffer only when the current one is too small; smaller uploads
        // reuse the larger buffer.
        if (vertexBuffer.capacity() < trailInts) {
            vertexBuffer = BufferUtils.createFloatBuffer(trailInts);
        }

        vertexBuffer.clear();
        // Copies instanceCount * 12 floats starting at index 0, so config.data must hold at least
        // that many or put throws IndexOutOfBoundsException.
        vertexBuffer.put(config.data, 0, config.instanceCount * 12);
        // Pads with zeros to whole rows, because the texture upload reads BATCH_SIZE times
        // trailRows texels. In the 500-instance example, 6000 data floats are followed by 2192
        // zeros.
        while (vertexBuffer.position() < trailInts) {
            vertexBuffer.put(0.0F);
        }
        // Flip sets the limit to trailInts and the position to 0, so LWJGL passes exactly the
        // filled region to GL.
        vertexBuffer.flip();

        // Saves the four unpack settings so they can be restored afterwards; other GL code that
        // relies on its own pixel-store state is not disturbed.
        int previousUnpackAlignment = GL11.glGetInteger(GL11.GL_UNPACK_ALIGNMENT);
        int previousUnpackRowLength = GL11.glGetInteger(GL11.GL_UNPACK_ROW_LENGTH);
        int previousUnpackSkipRows = GL11.glGetInteger(GL11.GL_UNPACK_SKIP_ROWS);
        int previousUnpackSkipPixels = GL11.glGetInteger(GL11.GL_UNPACK_SKIP_PIXELS);
        try {
            // Alignment 4 and zero row length, skip rows and skip pixels make GL read the buffer
            // as tightly packed rows that are BATCH_SIZE texels wide.
            GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 4);
            GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, 0);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, 0);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, 0);
            // Uploads happen on unit 0, the unit renderBatch uses for the data texture, so the
            // caller's texture on unit 1 stays bound.
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            // Storage is (re)allocated only for a new texture or when more rows are needed than
            // were allocated. textureRows never shrinks, so a smaller update rewrites only the
            // first trailRows rows and later rows keep their previous contents.
            if (config.texture == 0 || trailRows > config.textureRows) {
                if (config.texture == 0) {
                    config.texture = GL11.glGenTextures();
                }
                GL11.glBindTexture(GL11.GL_TEXTURE_2D, config.texture);
                // NEAREST filtering and edge clamping make each texel an exact, unblended float
                // record.
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
                // RGBA32F stores full 32-bit floats per channel, so the instance data reaches the
                // shader without precision loss.
                GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL30.GL_RGBA32F, BATCH_SIZE, trailRows,
                        0, GL11.GL_RGBA, GL11.GL_FLOAT, vertexBuffer);
                // Records the allocated height; the next upload compares against it to decide
                // between reallocating and updating in place.
                config.textureRows = trailRows;
            } else {
                GL11.glBindTexture(GL11.GL_TEXTURE_2D, config.texture);
                // Updates existing storage in place because it already has at least trailRows
                // rows.
                GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, BATCH_SIZE, trailRows,
                        GL11.GL_RGBA, GL11.GL_FLOAT, vertexBuffer);
            }
            // Cleared only after a successful upload; if a GL call throws, the config stays dirty
            // and the next frame tries again.
            config.dirty = false;
        } finally {
            // The finally block restores the saved unpack settings whether or not the upload
            // completed.
            GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, previousUnpackAlignment);
            GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, previousUnpackRowLength);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, previousUnpackSkipRows);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, previousUnpackSkipPixels);
        }
    }

    /**
     * Does nothing when no texture exists. Otherwise it deletes the texture, resets the recorded
     * height and marks the config dirty, so the next uploadSegment creates a fresh texture with
     * the full data.
     */
    static void releaseTexture(GodRayConfig config) {
        if (config.texture != 0) {
            GL11.glDeleteTextures(config.texture);
            config.texture = 0;
            config.textureRows = 0;
            config.dirty = true;
        }
    }

    private static void uploadMatrix(int location, Matrix4f matrix) {
        // A negative location means the program does not use this matrix, so the buffer fill and
        // upload are skipped.
        if (location < 0) {
            return;
        }
        matrixBuffer.clear();
        // JOML writes the 16 floats in column-major order from the buffer's current position,
        // which clear() has reset to 0; that is why the transpose argument below is false.
        matrix.get(matrixBuffer);
        GL20.glUniformMatrix4fv(location, false, matrixBuffer);
    }

    /**
     * Memoized setup: returns true once a program exists and false once a failure has latched.
     * Otherwise it links the shaders, reads every uniform location and logs the elapsed time. The
     * catch covers the IOException and IllegalStateException that linkProgram can throw.
     */
    private static boolean initialize() {
        if (program != 0) {
            return true;
        }
        if (initFailed) {
            return false;
        }

        // Measured with nanoTime; the logged value is the difference divided by the constant from
        // longConstant19.
        long startedAt = System.nanoTime();
        try {
            int linkedProgram = linkProgram();
            // All locations are read from the local linkedProgram before program is set, so
            // renderBatch never sees a nonzero program with unread locations.
            samplerLocation = GL20.glGetUniformLocation(linkedProgram, stringConstant1());
            secondSamplerLocation = GL20.glGetUniformLocation(linkedProgram, stringConstant2());
            projectionLocation = GL20.glGetUniformLocation(linkedProgram, stringConstant3());
            modelViewLocation = GL20.glGetUniformLocation(linkedProgram, stringConstant4());
            cameraPosLocation = GL20.glGetUniformLocation(linkedProgram, stringConstant5());
            fadeLocation = GL20.glGetUniformLocation(linkedProgram, stringConstant6());
            widthLocation = GL20.glGetUniformLocation(linkedProgram, stringConstant7());
            lengthLocation = GL20.glGetUniformLocation(linkedProgram, stringConstant8());
            alphaLocation = GL20.glGetUniformLocation(linkedProgram, stringConstant9());
            timeLocation = GL20.glGetUniformLocation(linkedProgram, stringConstant10());
            modeLocation = GL20.glGetUniformLocation(linkedProgram, stringConstant11());
            offsetLocation = GL20.glGetUniformLocation(linkedProgram, stringConstant12());
            colorLocation = GL20.glGetUniformLocation(linkedProgram, stringConstant13());
            scaleLocation = GL20.glGetUniformLocation(linkedProgram, stringConstant14());
            tintLocation = GL20.glGetUniformLocation(linkedProgram, stringConstant15());
            flagLocation = GL20.glGetUniformLocation(linkedProgram, stringConstant16());
            // Publishing the handle last makes program != 0 mean complete setup for later calls.
            program = linkedProgram;

            // Logged through the format from stringConstant17 with two arguments: the text from
            // stringConstant18 and the elapsed time.
            MrityuDemo.LOGGER.info(
                    stringConstant17(),
                    new Object[]{stringConstant18(), (System.nanoTime() - startedAt) / longConstant19()}
            );
            return true;
        } catch (Exception e) {
            // Setting the latch before logging means even a failure during logging leaves later
            // calls returning false without another attempt.
            initFailed = true;
            MrityuDemo.LOGGER.error(stringConstant20(), new Object[]{stringConstant21(), e.getMessage()});
            return false;
        }
    }

    /**
     * Compiles the vertex and fragment shaders from resources, links them into a new program and
     * returns its handle. The finally block deletes both shader objects in every case and deletes
     * the program unless it is being returned, so a failure at any step releases what was created.
     */
    private static int linkProgram() throws IOException {
        int vertexShader = 0;
        int fragmentShader = 0;
        int shaderProgram = 0;

        try {
            // The vertex shader path comes from stringConstant22 and its display name, used in
            // compile error messages, from stringConstant23.
            vertexShader = compileShader(GL20.GL_VERTEX_SHADER, readShaderSource(stringConstant22()), stringConstant23());
            // If this compile fails, the finally block still deletes the vertex shader that
            // compiled above.
            fragmentShader = compileShader(GL20.GL_FRAGMENT_SHADER, readShaderSource(stringConstant24()), stringConstant25());
            shaderProgram = GL20.glCreateProgram();
            GL20.glAttachShader(shaderProgram, vertexShader);
            GL20.glAttachShader(shaderProgram, fragmentShader);
            // The fragment output is bound to color number 0 before linking, because GL applies
            // this binding only at link time.
            GL30.glBindFragDataLocation(shaderProgram, 0, stringConstant26());
            GL20.glLinkProgram(shaderProgram);

            // The status and log are read before the shaders are detached so the failure message
            // includes the linker output, read up to 32768 characters.
            boolean linked = GL20.glGetProgrami(shaderProgram, GL20.GL_LINK_STATUS) != 0;
            String log = GL20.glGetProgramInfoLog(shaderProgram, 32768);
            // Detaching is safe after linking; the linked program keeps its code, and the finally
            // block can then fully delete the shader objects.
            GL20.glDetachShader(shaderProgram, vertexShader);
            GL20.glDetachShader(shaderProgram, fragmentShader);
            if (!linked) {
                // The message is the text from stringConstant27 followed by the link log; the
                // finally block deletes the failed program.
                throw new IllegalStateException(stringConstant27() + log);
            }

            // Clear the local so the finally block keeps the linked program.
            int linkedProgram = shaderProgram;
            shaderProgram = 0;
            return linkedProgram;
        } finally {
            // Runs on success too: shaders are no longer needed once the program is linked.
            if (vertexShader != 0) {
                GL20.glDeleteShader(vertexShader);
            }
            if (fragmentShader != 0) {
                GL20.glDeleteShader(fragmentShader);
            }
            if (shaderProgram != 0) {
                GL20.glDeleteProgram(shaderProgram);
            }
        }
    }

    /**
     * Loads a shader's text from a resource identifier made from the namespace in stringConstant28
     * and the path prefix in stringConstant29 followed by source. A missing resource becomes an
     * IOException naming the identifier, and try-with-resources closes the stream on every path.
     */
    private static String readShaderSource(String source) throws IOException {
        class_2960 identifier = class_2960.method_60655(stringConstant28(), stringConstant29() + source);
        try (InputStream inputStream = class_310.method_1551()
                .method_1478()
                .method_14486(identifier)
                .orElseThrow(() -> new IOException(stringConstant30() + identifier))
                .method_14482()) {
            // The whole stream is read at once and decoded as UTF-8.
            return new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Returns a compiled shader handle or throws IllegalStateException with name, the text from
     * stringConstant31 and the compile log. The failed shader is deleted before the throw, so
     * callers only need to clean up the shaders that succeeded.
     */
    private static int compileShader(int type, String source, String name) {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == 0) {
            // Reads up to 32768 characters of the compile log for the message.
            String log = GL20.glGetShaderInfoLog(shader, 32768);
            GL20.glDeleteShader(shader);
            throw new IllegalStateException(name + stringConstant31() + log);
        }
        return shader;
    }

    /**
     * Decodes a payload by XORing each char with a pseudo-random stream, then returns it as a
     * long, int or interned String depending on valueType. The stream's seed depends on the lookup
     * class name and methodName, so renaming or moving this class changes every decoded value.
     */
    private static Object decryptString(MethodHandles.Lookup lookup, String methodName, Class<?> valueType, String payload) {
        // Java precedence evaluates this as (classNameHash * 31 + methodNameHash) ^ 0x33975959,
        // with int overflow wrapping.
        int seed = lookup.lookupClass().getName().hashCode() * 31 + methodName.hashCode() ^ 0x33975959;
        char[] chars = payload.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // Linear congruential step in int arithmetic; the multiply wraps on overflow, giving a
            // fresh value for each character.
            seed = seed * 1103515245 + 12345;
            // The compound assignment narrows to char, so each char is XORed with the top 16 bits
            // of the current seed.
            chars[index] ^= seed >>> 16;
        }
        // A long is rebuilt from the first four decoded chars, 16 bits each, most significant
        // first, so the payload must have at least four chars.
        if (valueType == long.class) {
            return (long) chars[0] << 48
                    | (long) chars[1] << 32
                    | (long) chars[2] << 16
                    | (long) chars[3];
        }
        if (valueType == int.class) {
            // An int takes two chars, high then low; for example decoded chars 0x0001 and 0x0002
            // give 0x00010002, which is 65538.
            return chars[0] << 16 | chars[1];
        }
        // Any other requested type gets the full decoded text as an interned String.
        return new String(chars).intern();
    }

    /**
     * Write-once cache cell holding either a decoded value or the LinkageError raised while
     * producing it.
     */
    private static final class LinkCache {
        /**
         * One slot per cached value: cell 0 for stringConstant0, cell 1 for the decryptString
         * handle, and cells 2 to 32 for stringConstant1 through stringConstant31, including
         * longConstant19 in cell 20.
         */
        static final AtomicReferenceArray<LinkCache> cells = new AtomicReferenceArray<>(33);
        /**
         * Exactly one of value and error is used: callers store a null value with an error, or a
         * null error with a value.
         */
        final Object value;
        final LinkageError error;

        LinkCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first thread to store a cell wins; a racing thread's result is discarded and it gets
         * the stored cell, so every caller sees the same value or the same error.
         */
        static LinkCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkCache(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows a stored failure on every call, so a value that failed to decode is never tried
         * again.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite site)) {
                    throw new ClassCastException();
                }
                if (!site.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Runs a bootstrap handle shaped like decryptString and converts its result to the class
         * in arguments[2]. Any non-Error throwable, including a failed conversion, is wrapped in
         * BootstrapMethodError, which callers catch as LinkageError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects a handle whose first parameter is not a Lookup or that has fewer than
                // two parameters.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The arguments are passed in order as lookup, method name, value type and
                // payload, matching decryptString.
                Object decrypted = bootstrap.invokeWithArguments(arguments);
                // The identity handle of the requested class checks the result: for long.class the
                // boxed Long is unboxed and boxed again, and a mismatched type throws
                // ClassCastException, which the catch below wraps.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(decrypted);
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Turns a reflective lookup failure into the LinkageError stored in the cache. A cause
         * that is already a LinkageError is returned as is. Otherwise the exception type picks
         * IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or IncompatibleClassChangeError
         * for any other exception.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError error) {
                return error;
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The new error's cause is the exception's own cause when it has one, otherwise the
            // exception itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Builds (Lookup, String, Class, String)Object, the exact signature findStatic needs to locate
     * decryptString.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{
                MethodHandles.Lookup.class,
                String.class,
                Class.class,
                String.class
        };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Returns the cached handle to decryptString from cell 1. A lookup failure is cached too, so
     * every later call rethrows the same LinkageError.
     */
    private static MethodHandle decryptHandle() {
        LinkCache linked = LinkCache.cells.get(1);
        if (linked == null) {
            try {
                // findStatic can reach the private method because the lookup is created inside
                // this class.
                linked = LinkCache.keep(
                        1,
                        MethodHandles.lookup().findStatic(TrailRenderer.class, "decryptString", decryptType()),
                        null
                );
            } catch (ReflectiveOperationException e) {
                linked = LinkCache.keep(1, null, LinkCache.failure(e));
            } catch (LinkageError e) {
                linked = LinkCache.keep(1, null, e);
            }
        }
        // The cast is safe here because cell 1 only ever stores a MethodHandle or an error.
        return (MethodHandle) linked.get();
    }

    /**
     * Unlike the methods after it, this one uses cell 0 because cell 1 is taken by the
     * decryptString handle.
     */
    private static String stringConstant0() {
        LinkCache linked = LinkCache.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        0,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                // BootstrapMethodError from LinkCache.constant is a LinkageError, so it is cached
                // here and rethrown on each later call.
                linked = LinkCache.keep(0, null, e);
            }
        }
        return (String) linked.get();
    }

    /**
     * From here on, stringConstantN reads and fills cell N + 1. Each one decodes once through
     * decryptString using this class's lookup and caches the result or the failure.
     */
    private static String stringConstant1() {
        LinkCache linked = LinkCache.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        2,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(2, null, e);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant2() {
        LinkCache linked = LinkCache.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        3,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(3, null, e);
            }
        }
        return (String) linked.get();
    }

    /**
     * The result is the name initialize uses to look up projectionLocation.
     */
    private static String stringConstant3() {
        LinkCache linked = LinkCache.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        4,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(4, null, e);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant4() {
        LinkCache linked = LinkCache.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        5,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(5, null, e);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant5() {
        LinkCache linked = LinkCache.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        6,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(6, null, e);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant6() {
        LinkCache linked = LinkCache.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        7,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(7, null, e);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant7() {
        LinkCache linked = LinkCache.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        8,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(8, null, e);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant8() {
        LinkCache linked = LinkCache.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        9,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(9, null, e);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant9() {
        LinkCache linked = LinkCache.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        10,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(10, null, e);
            }
        }
        return (String) linked.get();
    }

    /**
     * The result is the name initialize uses to look up timeLocation.
     */
    private static String stringConstant10() {
        LinkCache linked = LinkCache.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        11,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(11, null, e);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant11() {
        LinkCache linked = LinkCache.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        12,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(12, null, e);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant12() {
        LinkCache linked = LinkCache.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        13,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(13, null, e);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant13() {
        LinkCache linked = LinkCache.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        14,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(14, null, e);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant14() {
        LinkCache linked = LinkCache.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        15,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(15, null, e);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant15() {
        LinkCache linked = LinkCache.cells.get(16);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        16,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(16, null, e);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant16() {
        LinkCache linked = LinkCache.cells.get(17);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        17,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(17, null, e);
            }
        }
        return (String) linked.get();
    }

    /**
     * The result is the log format initialize uses after a successful build.
     */
    private static String stringConstant17() {
        LinkCache linked = LinkCache.cells.get(18);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        18,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(18, null, e);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant18() {
        LinkCache linked = LinkCache.cells.get(19);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        19,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(19, null, e);
            }
        }
        return (String) linked.get();
    }

    /**
     * Same pattern as the String methods but asks for long.class, so LinkCache.constant unboxes
     * the decoded Long before it is cast here.
     */
    private static long longConstant19() {
        LinkCache linked = LinkCache.cells.get(20);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        20,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", long.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(20, null, e);
            }
        }
        return (long) linked.get();
    }

    /**
     * The result is the error format initialize uses when setup fails.
     */
    private static String stringConstant20() {
        LinkCache linked = LinkCache.cells.get(21);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        21,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(21, null, e);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant21() {
        LinkCache linked = LinkCache.cells.get(22);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        22,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(22, null, e);
            }
        }
        return (String) linked.get();
    }

    /**
     * The result is the vertex shader path that readShaderSource appends to the prefix from
     * stringConstant29.
     */
    private static String stringConstant22() {
        LinkCache linked = LinkCache.cells.get(23);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        23,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(23, null, e);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant23() {
        LinkCache linked = LinkCache.cells.get(24);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        24,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(24, null, e);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant24() {
        LinkCache linked = LinkCache.cells.get(25);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        25,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(25, null, e);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant25() {
        LinkCache linked = LinkCache.cells.get(26);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        26,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(26, null, e);
            }
        }
        return (String) linked.get();
    }

    /**
     * The result is the fragment output name bound to color number 0 in linkProgram.
     */
    private static String stringConstant26() {
        LinkCache linked = LinkCache.cells.get(27);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        27,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(27, null, e);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant27() {
        LinkCache linked = LinkCache.cells.get(28);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        28,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(28, null, e);
            }
        }
        return (String) linked.get();
    }

    /**
     * The result is the namespace of the identifier readShaderSource builds.
     */
    private static String stringConstant28() {
        LinkCache linked = LinkCache.cells.get(29);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        29,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(29, null, e);
            }
        }
        return (String) linked.get();
    }

    private static String stringConstant29() {
        LinkCache linked = LinkCache.cells.get(30);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        30,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(30, null, e);
            }
        }
        return (String) linked.get();
    }

    /**
     * The result begins the IOException message for a shader resource that cannot be found.
     */
    private static String stringConstant30() {
        LinkCache linked = LinkCache.cells.get(31);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        31,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(31, null, e);
            }
        }
        return (String) linked.get();
    }

    /**
     * Uses cell 32, the last of the 33 cells, so adding another constant means enlarging the cells
     * array.
     */
    private static String stringConstant31() {
        LinkCache linked = LinkCache.cells.get(32);
        if (linked == null) {
            try {
                linked = LinkCache.keep(
                        32,
                        LinkCache.constant(decryptHandle(), MethodHandles.lookup(), "", String.class, ""),
                        null
                );
            } catch (LinkageError e) {
                linked = LinkCache.keep(32, null, e);
            }
        }
        return (String) linked.get();
    }
}

/*
 * Answers GLES20 calls as a working GPU would: create and gen calls take the next number from one
 * shared counter, and every compile and link succeeds.
 */
package phone;

import android.opengl.GLES20;

import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the phone's GLES20 natives (no GPU here; see README). Calls not listed here stay
 * Robolectric's no-ops; these answer as a GPU would where a default 0 or null would fail: fresh
 * object names, a version string, successful compiles and links, and sane limits.
 */
@Implements(GLES20.class)
public class ShadowGLES20 {
    private static final AtomicInteger names = new AtomicInteger();

    @Implementation
    public static String glGetString(int name) {
        switch (name) {
            case GLES20.GL_VERSION:
                return "OpenGL ES 2.0";
            case GLES20.GL_SHADING_LANGUAGE_VERSION:
                return "OpenGL ES GLSL ES 1.00";
            case GLES20.GL_EXTENSIONS:
                return "";
            default:
                return "phone";
        }
    }

    @Implementation
    public static int glCreateShader(int type) {
        return names.incrementAndGet();
    }

    @Implementation
    public static int glCreateProgram() {
        return names.incrementAndGet();
    }

    @Implementation
    public static void glGenTextures(int n, int[] textures, int offset) {
        fill(textures, offset, n);
    }

    @Implementation
    public static void glGenBuffers(int n, int[] buffers, int offset) {
        fill(buffers, offset, n);
    }

    @Implementation
    public static void glGenFramebuffers(int n, int[] framebuffers, int offset) {
        fill(framebuffers, offset, n);
    }

    @Implementation
    public static void glGenRenderbuffers(int n, int[] renderbuffers, int offset) {
        fill(renderbuffers, offset, n);
    }

    @Implementation
    public static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? GLES20.GL_TRUE : 0);
    }

    @Implementation
    public static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? GLES20.GL_TRUE : 0);
    }

    @Implementation
    public static void glGetIntegerv(int pname, IntBuffer params) {
        // Every other parameter reads 8 here, not its real value.
        params.put(params.position(), pname == GLES20.GL_MAX_TEXTURE_SIZE ? 4096 : 8);
    }

    @Implementation
    public static String glGetShaderInfoLog(int shader) {
        return "";
    }

    @Implementation
    public static String glGetProgramInfoLog(int program) {
        return "";
    }

    private static void fill(int[] array, int offset, int n) {
        for (int i = 0; i < n; i++) array[offset + i] = names.incrementAndGet();
    }
}

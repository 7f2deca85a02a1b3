/*
 * getEGL hands out one shared EGL10 proxy that imitates a GPU, instead of Android's native EGL
 * implementation.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the phone's EGL context class (no GPU here; see README): getEGL answers like a GPU
 * with one RGBA8888 OpenGL ES 2.0 config, instead of android-all's native implementation.
 */
public abstract class EGLContext {
    private static final EGLDisplay DISPLAY = new EGLDisplay() { };
    private static final EGLConfig CONFIG = new EGLConfig() { };
    private static final EGLSurface SURFACE = new EGLSurface() { };
    private static final EGLContext CONTEXT = new EGLContext() {
        @Override
        public GL getGL() {
            return null;
        }
    };
    private static final Map<Integer, Integer> CONFIG_ATTRIBUTES = new HashMap<>();

    static {
        CONFIG_ATTRIBUTES.put(EGL10.EGL_RED_SIZE, 8);
        CONFIG_ATTRIBUTES.put(EGL10.EGL_GREEN_SIZE, 8);
        CONFIG_ATTRIBUTES.put(EGL10.EGL_BLUE_SIZE, 8);
        CONFIG_ATTRIBUTES.put(EGL10.EGL_ALPHA_SIZE, 8);
        CONFIG_ATTRIBUTES.put(EGL10.EGL_DEPTH_SIZE, 16);
        CONFIG_ATTRIBUTES.put(EGL10.EGL_RENDERABLE_TYPE, 4);
    }

    private static EGL egl() {
        return (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(), new Class<?>[]{EGL10.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "eglChooseConfig":
                        case "eglGetConfigs":
                            EGLConfig[] configs = (EGLConfig[]) args[args.length - 3];
                            if (configs != null && configs.length > 0) configs[0] = CONFIG;
                            ((int[]) args[args.length - 1])[0] = 1;
                            return true;
                        case "eglGetConfigAttrib":
                            ((int[]) args[3])[0] = CONFIG_ATTRIBUTES.getOrDefault((Integer) args[2], 0);
                            return true;
                        case "eglInitialize":
                            int[] version = (int[]) args[1];
                            if (version != null) {
                                version[0] = 1;
                                version[1] = 4;
                            }
                            return true;
                        case "eglGetDisplay":
                        case "eglGetCurrentDisplay":
                            return DISPLAY;
                        case "eglCreateContext":
                        case "eglGetCurrentContext":
                            return CONTEXT;
                        case "eglCreateWindowSurface":
                        case "eglCreatePbufferSurface":
                        case "eglCreatePixmapSurface":
                        case "eglGetCurrentSurface":
                            return SURFACE;
                        case "eglQueryString":
                            return "1.4";
                        case "eglGetError":
                            return EGL10.EGL_SUCCESS;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "EGL stand-in";
                        default:
                            // Other calls do nothing: boolean ones, such as eglMakeCurrent, report
                            // success and the rest give null.
                            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                    }
                });
    }

    private static final EGL EGL_INSTANCE = egl();

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}

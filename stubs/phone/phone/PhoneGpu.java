package phone;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the phone's GPU (the phone is Robolectric, with no GPU; see README): GL calls
 * succeed without drawing. Its EGL is in javax.microedition.khronos.egl.EGLContext, which loads
 * outside Robolectric's sandbox.
 */
public final class PhoneGpu {
    private PhoneGpu() {
    }

    /** The GL10 a GLSurfaceView hands its renderer; libGDX only asks it for version strings. */
    public static GL10 gl10() {
        return (GL10) Proxy.newProxyInstance(PhoneGpu.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glGetString")) return ShadowGLES20.glGetString((Integer) args[0]);
                    if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
                    if (method.getName().equals("equals")) return proxy == args[0];
                    return null;
                });
    }
}

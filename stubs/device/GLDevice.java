package device;

import android.opengl.GLSurfaceView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the phone's GL device, which the host has not got: a GLSurfaceView's own GL thread
 * never calls its renderer here. gl() is a GL10 that draws nothing and hands out texture ids, and
 * rendererOf gives back the renderer a view was set up with, so a caller can drive it as the GL
 * thread would.
 */
public final class GLDevice {
	public static GL10 gl() {
		InvocationHandler handler = new InvocationHandler() {
			private int nextId = 1;

			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				if (method.getName().equals("glGenTextures")) {
					int[] ids = (int[]) args[1];
					for (int i = 0; i < (Integer) args[0]; i++) {
						ids[(Integer) args[2] + i] = nextId++;
					}
				}
				Class<?> type = method.getReturnType();
				return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null;
			}
		};
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, handler);
	}

	public static GLSurfaceView.Renderer rendererOf(GLSurfaceView view) throws ReflectiveOperationException {
		Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
		field.setAccessible(true);
		return (GLSurfaceView.Renderer) field.get(view);
	}
}

package sun.beans.ole;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Takes every event that the event manager catches and passes the listener method's name and
 * the event on to the container, under the cookie that the container gave.
 */
class OleEncapsulatedEventListener implements InvocationHandler {
	private int cookie;

	public OleEncapsulatedEventListener(int cookie) {
		this.cookie = cookie;
	}

	public Object invoke(Object proxy, Method method, Object[] args) {
		if (method.getDeclaringClass() == Object.class) {
			// equals, hashCode and toString of the listener itself
			if (method.getName().equals("equals")) {
				// Identity, so a listener equals only itself. The hashCode below agrees with it.
				return Boolean.valueOf(proxy == args[0]);
			}
			if (method.getName().equals("hashCode")) {
				return new Integer(System.identityHashCode(proxy));
			}
			// Every other Object method reaching here, toString among them, gets this text.
			return "event listener " + cookie;
		}
		// Only the first argument goes on. A listener method with no arguments sends null.
		nativeEvent(cookie, method.getName(), (args == null) ? null : args[0]);
		return null;
	}

	private native void nativeEvent(int cookie, String method, Object event);
}

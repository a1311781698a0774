package sun.beans.ole;

import java.lang.reflect.Method;

/**
 * A listener of a bean's property events, that the container registered under an id and a
 * cookie. It adds and removes itself through the bean's registration methods.
 */
abstract class OlePropertyEventsListener {
	protected int listenerId;
	protected int cookie;
	private Method addMethod;
	private Method removeMethod;

	OlePropertyEventsListener(int listenerId, int cookie) {
		this.listenerId = listenerId;
		this.cookie = cookie;
	}

	/**
	 * Call this before setListenerActive, which invokes one of these two methods.
	 */
	public void setRegistrationMethodsPair(Method add, Method remove) {
		addMethod = add;
		removeMethod = remove;
	}

	/**
	 * Failures are printed, not thrown, so the caller isn't told whether the listener is
	 * registered.
	 */
	public void setListenerActive(Object bean, boolean active) {
		try {
			(active ? addMethod : removeMethod).invoke(bean, new Object[] { this });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

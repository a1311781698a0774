package sun.beans.ole.event;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

/**
 * Catches a bean's events: for each listener type it registers on the bean one listener that
 * passes every call on to a single handler.
 */
public class EventManager {
	private EncapsulatedEventInformation[] infos;
	private Hashtable proxies = new Hashtable();	// the listeners registered for each handler

	public EventManager(EncapsulatedEventInformation[] infos) {
		this.infos = infos;
	}

	public void addEncapsulatedEventListener(Object bean, InvocationHandler handler) {
		// listeners[i] belongs to infos[i], and removal walks the same order.
		Object[] listeners = new Object[infos.length];
		try {
			for (int i = 0; i < infos.length; i++) {
				Class type = infos[i].listenerType;
				// One proxy for each listener type, all sharing the handler and defined in the
				// listener type's loader.
				listeners[i] = Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, handler);
				infos[i].addMethod.invoke(bean, new Object[] { listeners[i] });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		proxies.put(handler, listeners);
	}

	public void removeEncapsulatedEventListener(Object bean, InvocationHandler handler) {
		// The entry is removed first, so a second remove for the same handler does nothing.
		Object[] listeners = (Object[]) proxies.remove(handler);
		if (listeners == null) {
			return;
		}
		try {
			for (int i = 0; i < infos.length; i++) {
				infos[i].removeMethod.invoke(bean, new Object[] { listeners[i] });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

package sun.beans.ole.event;

import java.lang.reflect.Method;

/**
 * A listener type of a bean, with the bean's methods that add and remove such a listener.
 */
public class EncapsulatedEventInformation {
	/**
	 * Package-private so that EventManager reads these fields directly.
	 */
	Class listenerType;
	Method addMethod;
	Method removeMethod;

	public EncapsulatedEventInformation(Class listenerType, Method add, Method remove) {
		this.listenerType = listenerType;
		this.addMethod = add;
		this.removeMethod = remove;
	}
}

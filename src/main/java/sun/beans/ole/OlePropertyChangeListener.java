/*
 * Forwards each property change event of a bean to the container, tagged with the listener id and
 * cookie it was registered under.
 */
package sun.beans.ole;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Passes every property change on to the container.
 */
class OlePropertyChangeListener extends OlePropertyEventsListener implements PropertyChangeListener {
	public OlePropertyChangeListener(int listenerId, int cookie) {
		super(listenerId, cookie);
	}

	public void propertyChange(PropertyChangeEvent e) {
		nativePropertyChange(listenerId, cookie, e);
	}

	private native void nativePropertyChange(int listenerId, int cookie, Object event);
}

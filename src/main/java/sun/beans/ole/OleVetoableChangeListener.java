package sun.beans.ole;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

/**
 * Asks the container about every constrained property change; a change it refuses is vetoed.
 */
class OleVetoableChangeListener extends OlePropertyEventsListener implements VetoableChangeListener {
	public OleVetoableChangeListener(int listenerId, int cookie) {
		super(listenerId, cookie);
	}

	public void vetoableChange(PropertyChangeEvent e) throws PropertyVetoException {
		if (!nativeVetoableChange(listenerId, cookie, e)) {
			// Throwing is the only way to veto. The event goes with the exception so the bean sees
			// which change was refused.
			throw new PropertyVetoException("The container refused to change " + e.getPropertyName(), e);
		}
	}

	/* Whether the container accepts the change. */
	private native boolean nativeVetoableChange(int listenerId, int cookie, Object event);
}

package sun.beans.ole;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The frame that shows a bean out of place. The container is told when it is shown and when
 * it is closed.
 */
class OutOfPlaceFrame extends Frame {
	public OutOfPlaceFrame(final OleBeanInterface bean) {
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				bean.oleShowWindow(true);
			}

			public void windowClosing(WindowEvent e) {
				// dispose rather than hide, so windowClosed follows and the container hears of it.
				dispose();
			}

			public void windowClosed(WindowEvent e) {
				bean.oleShowWindow(false);
			}
		});
	}

	public void setHostNames(String inplaceName, String hierarchical) {
		// The names "A" and "B" give the title "A in B".
		setTitle(inplaceName + " in " + hierarchical);
	}
}

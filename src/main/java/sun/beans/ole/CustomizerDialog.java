package sun.beans.ole;

import java.awt.Component;
import java.awt.Frame;
import java.beans.Customizer;

/**
 * Shows a bean's customizer with a Done button that closes it.
 */
class CustomizerDialog extends InformationDialog {
	public CustomizerDialog(Frame frame, Customizer customizer, Object bean) {
		// A customizer that isn't a Component fails the cast here. The bean must not be null.
		super(frame, "Customizer of " + bean.getClass().getName(), (Component) customizer, "Done");
	}
}

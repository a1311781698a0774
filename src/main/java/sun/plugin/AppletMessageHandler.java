/*
 * Builds localized messages by prefixing each key with the handler's base key, looking it up in
 * one shared resource bundle, and filling placeholders with MessageFormat.
 */
package sun.plugin;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A class for producing localized messages.
 *
 */
public
class AppletMessageHandler {

    private static ResourceBundle rb;
    static {
        // Loaded once at class initialization; a missing bundle prints its message and exits the
        // VM with status 1.
        try {
            rb = ResourceBundle.getBundle("sun.applet.resources.MsgAppletViewer");
        } catch (MissingResourceException e) {
            System.out.println(e.getMessage());
            System.exit(1);
        }
    }

    private String baseKey;

    public AppletMessageHandler(String baseKey) {
	this.baseKey = baseKey;
    }

    public String getMessage(String key) {
	return rb.getString(getQualifiedKey(key));
    }

    /**
     * A null argument is replaced by the text "null" before formatting; a missing key throws
     * MissingResourceException.
     */
    public String getMessage(String key, Object o) {
	String value = rb.getString(getQualifiedKey(key));
	MessageFormat msf = new MessageFormat(value);
	Object args[] = new Object[1];
	if (o == null) {
	    o = "null";
	}
	args[0] = o;
	return msf.format(args);
    }

    public String getMessage(String key, Object o1, Object o2) {
	String value = rb.getString(getQualifiedKey(key));
	MessageFormat msf = new MessageFormat(value);
	Object args[] = new Object[2];
	if (o1 == null) {
	    o1 = "null";
	}
	if (o2 == null) {
	    o2 = "null";
	}
	args[0] = o1;
	args[1] = o2;
	return msf.format(args);
    }

    public String getMessage(String key, Object o1, Object o2, Object o3) {
	String value = rb.getString(getQualifiedKey(key));
	MessageFormat msf = new MessageFormat(value);
	Object args[] = new Object[3];
	if (o1 == null) {
	    o1 = "null";
	}
	if (o2 == null) {
	    o2 = "null";
	}
	if (o3 == null) {
	    o3 = "null";
	}
	args[0] = o1;
	args[1] = o2;
	args[2] = o3;
	return msf.format(args);
    }

    /**
     * Unlike the fixed-arity forms, this passes the arguments through with no null substitution.
     */
    public String getMessage(String key, Object args[]) {
	String value = rb.getString(getQualifiedKey(key));
	MessageFormat msf = new MessageFormat(value);
	return msf.format(args);
    }

    /**
     * For example, base key "a" and key "b" give "a.b".
     */
    String getQualifiedKey(String key) {
	return baseKey + "." + key;
    }
}

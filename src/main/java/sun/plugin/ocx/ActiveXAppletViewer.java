package sun.plugin.ocx;

import sun.plugin.ActivatorAppletContext;
import sun.plugin.AppletViewer;

/**
 * An applet viewer that an OLE/ActiveX container hosts as a control.
 */
public abstract class ActiveXAppletViewer extends AppletViewer {

    public ActiveXAppletViewer(ActivatorAppletContext context) {
        super(context);
    }

    /** Whether the events of the viewed object go on to the container. */
    public abstract boolean bridgeEvents();
}

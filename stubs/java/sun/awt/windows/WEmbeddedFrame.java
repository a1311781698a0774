/*
 * Stand-in for sun.awt.windows.WEmbeddedFrame, the browser's window that the plug-in draws
 * into. No browser window can be embedded here: a plain top-level frame stands in for it.
 */
package sun.awt.windows;

import java.awt.Frame;

public class WEmbeddedFrame extends Frame {
    /**
     * Handle ignored; the JDK class embeds into it.
     */
    public WEmbeddedFrame(int windowHandle) {
    }
}

/*
 * Makes deleting a file require the same permission check as writing it.
 */
package sun.plugin;

import sun.applet.AppletSecurity;

public class ActivatorSecurityManager extends AppletSecurity {
    public void checkDelete(String file) {
        checkWrite(file);
    }
}

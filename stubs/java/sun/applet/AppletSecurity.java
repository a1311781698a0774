/*
 * Stand-in for sun.applet.AppletSecurity, which JDK 17 no longer has: the applet sandbox.
 * Code loaded by an AppletClassLoader may not write or delete files, and may connect only to
 * the host it came from (the permission that its class loader grants it); all other code is
 * unrestricted, so doPrivileged keeps working.
 */
package sun.applet;

import java.io.FilePermission;
import java.net.SocketPermission;
import java.security.Permission;
import java.security.Policy;
import java.security.ProtectionDomain;

public class AppletSecurity extends SecurityManager {
    public AppletSecurity() {
        Policy.setPolicy(new Policy() {
            public boolean implies(ProtectionDomain domain, Permission p) {
                if (!(domain.getClassLoader() instanceof AppletClassLoader)) {
                    return true;
                }
                String actions = p.getActions();
                if (p instanceof FilePermission) {
                    return actions.indexOf("write") == -1 && actions.indexOf("delete") == -1;
                }
                return !(p instanceof SocketPermission && actions.indexOf("connect") != -1);
            }
        });
    }

    /**
     * Throws SecurityException unless an applet from fromHost may reach one from toHost.
     */
    public void checkConnect(String fromHost, String toHost) {
        if (!fromHost.equalsIgnoreCase(toHost)) {
            throw new SecurityException("An applet from host \"" + fromHost
                                        + "\" may not reach one from host \"" + toHost + "\"");
        }
    }
}

/*
 * Stand-in for sun.applet.AppletPanel, which JDK 17 no longer has: a panel that runs one
 * applet. init() loads it from the code base and archives, then initialises and starts it;
 * stopApplet() stops and destroys it. Each step is reported through showAppletStatus, each
 * failure through showAppletException. The subclass gives the parameters, the document and
 * code bases and the applet context.
 */
package sun.applet;

import java.applet.Applet;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Panel;
import java.io.IOException;

public abstract class AppletPanel extends Panel implements AppletStub {
    private Applet applet;
    private boolean active;

    public AppletPanel() {
        setLayout(new BorderLayout());
    }

    public void init() {
        try {
            showAppletStatus("loading");
            applet = createApplet(new AppletClassLoader(getCodeBase(), getParameter("archive")));
            applet.setStub(this);
            add(applet, BorderLayout.CENTER);
            validate();
            showAppletStatus("initializing");
            applet.init();
            applet.start();
            active = true;
            validate();
            showAppletStatus("started");
        } catch (Throwable t) {
            showAppletStatus("failed");
            showAppletException(t);
        }
    }

    /**
     * Loads the class that the "code" parameter names (a ".class" ending allowed).
     */
    protected Applet createApplet(AppletClassLoader loader)
        throws ClassNotFoundException, IllegalAccessException,
        IOException, InstantiationException, InterruptedException {
        String code = getParameter("code");
        if (code.endsWith(".class")) {
            code = code.substring(0, code.length() - 6);
        }
        return (Applet) loader.loadClass(code.replace('/', '.')).newInstance();
    }

    public void stopApplet() {
        if (applet == null) {
            return;
        }
        if (active) {
            active = false;
            applet.stop();
            showAppletStatus("stopped");
        }
        applet.destroy();
        remove(applet);
        applet = null;
        showAppletStatus("destroyed");
    }

    public Applet getApplet() {
        return applet;
    }

    public boolean isActive() {
        return active;
    }

    public void appletResize(int width, int height) {
        setSize(width, height);
    }

    /**
     * This does nothing in this stub, where the JDK's AppletPanel shows the status through the
     * applet context.
     */
    public void showAppletStatus(String status) {
    }

    public void showAppletException(Throwable t) {
    }
}

package sun.plugin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Graphics;
import java.net.MalformedURLException;
import java.net.URL;

import sun.applet.AppletPanel;

/**
 * The panel that shows one applet, or one bean, of a page. Loading this class sets the plug-in
 * up: the applet sandbox, the authenticator for HTTP and the proxy handler, from the settings
 * plugin.proxy.type (0 direct, 1 manual, any other automatic), plugin.proxy.list and
 * plugin.proxy.bypass.
 */
public abstract class AppletViewer extends AppletPanel {

    /** Java runs unless the setting plugin.javaEnabled is "false". */
    public static boolean javaEnabled = !"false".equals(System.getProperty("plugin.javaEnabled"));

    private static AppletMessageHandler amh = new AppletMessageHandler("appletviewer");

    static {
        // Runs once, when the class loads, before any applet. Every applet then runs under this
        // security manager.
        System.setSecurityManager(new ActivatorSecurityManager());
        sun.net.www.protocol.http.HttpURLConnection.setDefaultAuthenticator(new PluginAuthenticator());
        // The type is read as an integer, 0 when absent or not a number.
        sun.plugin.protocol.http.HttpURLConnection.setProxyHandler(
            new ActivatorProxyHandler(Integer.getInteger("plugin.proxy.type", 0).intValue(),
                                      System.getProperty("plugin.proxy.list"),
                                      System.getProperty("plugin.proxy.bypass")));
    }

    private ActivatorAppletContext context;
    private URL documentBase;
    private URL codeBase;

    public AppletViewer(ActivatorAppletContext context) {
        this.context = context;
        // Registered here and removed by onClose.
        context.addAppletInContext(this);
    }

    public void setDocumentBase(URL url) {
        documentBase = url;
    }

    public URL getDocumentBase() {
        return documentBase;
    }

    public URL getCodeBase() {
        return codeBase;
    }

    public AppletContext getAppletContext() {
        return context;
    }

    /**
     * The code base is the "codebase" parameter, or the document's folder, resolved against
     * the document base.
     */
    public void initProperties() {
        // A document at /a/page.html gets the code base /a/ with no parameter, and /a/lib/ with
        // codebase "lib".
        String base = getParameter("codebase");
        if (base == null) {
            base = ".";
        }
        // The trailing slash makes the last segment a folder, so class files resolve inside it
        // rather than beside it.
        if (!base.endsWith("/")) {
            base += "/";
        }
        try {
            // setDocumentBase must come first. With no document base, "./" isn't a URL and fails.
            codeBase = new URL(documentBase, base);
        } catch (MalformedURLException e) {
            // On a bad URL codeBase keeps its previous value, which is null the first time.
            showAppletException(e);
        }
    }

    public String getParameter(String name) {
        // Parameters come only from the page's tag. Subclasses say how to read it.
        return getParameterFromHTML(name);
    }

    protected abstract String getParameterFromHTML(String name);

    /** The "name" parameter, or null. */
    public String getName() {
        return getParameter("name");
    }

    /** What the panel shows while its applet does not. */
    public abstract String getWaitingMessage();

    /** The applet, or on a bean page the bean. */
    public Object getViewedObject() {
        Applet applet = getApplet();
        // On a bean page the applet is a BeansViewer that holds the bean.
        if (applet instanceof BeansViewer) {
            return ((BeansViewer) applet).bean;
        }
        return applet;
    }

    public void onClose(int status) {
        stopApplet();
        context.removeAppletFromContext(this);
    }

    public void paint(Graphics g) {
        Applet applet = getApplet();
        // Also painted while the applet exists but isn't showing yet.
        if (applet == null || !applet.isShowing()) {
            g.drawString(getWaitingMessage(), 10, 20);
        }
    }

    public static String getMessage(String key) {
        return amh.getMessage(key);
    }
}

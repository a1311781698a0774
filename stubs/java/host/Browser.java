/*
 * Stand-in for the web browser that loads the plug-in, which can't run here. It opens an HTML
 * page and, for each embed tag of a Java applet or JavaBean, does the browser's part: it
 * creates the plug-in object with the tag's attributes, gives it the page's URL and a window.
 * It answers the plug-in's native methods (through the host library, stubs/native): status
 * lines and documents to show are printed, one line each, and a URL's proxy comes from
 * FindProxyForURL in the automatic proxy configuration file that the setting
 * browser.proxy.pac names. When standard input ends, the plug-in is cleaned up.
 *
 *   java @jvm.args -cp "target/classes:target/dependency/*" host.Browser page.html
 */
package host;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

import sun.plugin.navig.win32.PluginContext;
import sun.plugin.navig.win32.ProxySupport;

public class Browser {

    static {
        System.loadLibrary("host");
    }

    private static final Pattern EMBED = Pattern.compile("<embed\\s([^>]*)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTRIBUTE =
        Pattern.compile("([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

    private static int lastId;

    public static void main(String[] args) throws Exception {
        open(new File(args[0]).toURI().toURL());
        while (System.in.read() != -1) {
        }
        close();
        System.exit(0);
    }

    /**
     * Creates a plug-in object for each applet or bean tag of the page, gives it the page and
     * a window; returns them.
     */
    static Vector open(URL page) throws Exception {
        String html;
        try (InputStream in = page.openStream()) {
            html = new String(in.readAllBytes());
        }
        Vector plugins = new Vector();
        for (Matcher tag = EMBED.matcher(html); tag.find();) {
            Vector names = new Vector();
            Vector values = new Vector();
            String type = "";
            for (Matcher a = ATTRIBUTE.matcher(tag.group(1)); a.find();) {
                String value = a.group(2) != null ? a.group(2) : a.group(3) != null ? a.group(3) : a.group(4);
                names.addElement(a.group(1));
                values.addElement(value);
                if (a.group(1).equalsIgnoreCase("type")) {
                    type = value;
                }
            }
            String kind = type.toLowerCase();
            if (!kind.startsWith("application/x-java-applet") && !kind.startsWith("application/x-java-bean")) {
                continue;
            }
            int id = ++lastId;
            Object plugin = call(PluginContext.class, "createPluginObject", type,
                                 names.toArray(new String[0]), values.toArray(new String[0]), id);
            call(plugin, "setDocumentURL", page.toString());
            call(plugin, "setWindow", id);
            plugins.addElement(plugin);
        }
        return plugins;
    }

    static void close() throws Exception {
        call(PluginContext.class, "cleanUp");
    }

    /**
     * Calls a method, private or not, as native code may: a static one when the target is a
     * class. The method is found by its name and number of arguments.
     */
    public static Object call(Object target, String name, Object... args) throws Exception {
        Class c = (target instanceof Class) ? (Class) target : target.getClass();
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    try {
                        return m.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        if (e.getTargetException() instanceof Error) {
                            throw (Error) e.getTargetException();
                        }
                        throw (Exception) e.getTargetException();
                    }
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    static void showStatus(int id, String message) {
        System.out.println("status " + id + ": " + message);
    }

    static void showDocument(int id, String url, String target) {
        System.out.println("showDocument " + id + ": " + url + " " + target);
    }

    /**
     * Unlike a browser, this stub gives the configuration script only the standard JavaScript
     * objects and none of the helper functions such as isPlainHostName or dnsResolve, so a file
     * that calls one fails here.
     */
    static String findProxyForURL(String url) throws Exception {
        String pac = System.getProperty("browser.proxy.pac");
        if (url.equals(pac)) {
            return "DIRECT";    // the configuration file itself is fetched directly
        }
        File script = File.createTempFile("proxy", ".js");
        Context cx = Context.enter();
        try {
            if (!ProxySupport.downloadJSFile(pac, script.getPath())) {
                throw new IOException("No proxy configuration at " + pac);
            }
            Scriptable scope = cx.initStandardObjects();
            try (FileReader in = new FileReader(script)) {
                cx.evaluateReader(scope, in, pac, 1, null);
            }
            Function f = (Function) scope.get("FindProxyForURL", scope);
            return Context.toString(f.call(cx, scope, scope, new Object[] {url, new URL(url).getHost()}));
        } finally {
            Context.exit();
            script.delete();
        }
    }
}

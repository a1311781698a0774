/*
 * Checks pieces of the plugin: message formatting with arguments, choosing a proxy by type, host
 * list and bypass list, a proxy from an automatic configuration script, and URL decoding. It also
 * covers downloading a script with its comments stripped, directly or through a proxy, and a basic
 * authentication prompt answered from another thread. The message bundle and the connection's
 * proxy handler, which tests swap, are set back in finally blocks.
 */
package sun.plugin;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ListResourceBundle;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import host.Fixtures;
import sun.plugin.navig.URLDecoder;
import sun.plugin.navig.win32.ProxySupport;
import sun.plugin.protocol.ProxyInfo;

public class PluginTest {

    /**
     * Proxy script with a line comment, a block comment and a trailing comment holding a quoted
     * URL; the stripped text expected later keeps the code and its line breaks.
     */
    static final String SCRIPT = "// the proxy\nfunction FindProxyForURL(url, host) { /* by host */\n"
        + "  return host == \"a.test\" ? \"PROXY p.test:3128; DIRECT\" : \"DIRECT\"; // \"http://x/\"\n}\n";

    /**
     * A direct connection shows as null:-1.
     */
    static String proxy(ActivatorProxyHandler handler, String url) throws Exception {
        ProxyInfo info = handler.getProxyInfo(new URL(url));
        return info.getProxy() + ":" + info.getPort();
    }

    @Test
    public void messagesTakeTheirArguments() throws Exception {
        assertEquals("Applet ", AppletViewer.getMessage("status_applet"));
        // The static bundle is swapped for one with test keys and restored in finally, so other
        // tests keep the real messages.
        Field rb = AppletMessageHandler.class.getDeclaredField("rb");
        rb.setAccessible(true);
        Object bundle = rb.get(null);
        rb.set(null, new ListResourceBundle() {
            protected Object[][] getContents() {
                return new Object[][] {{"t.none", "none"}, {"t.one", "<{0}>"}, {"t.two", "<{0},{1}>"},
                                       {"t.three", "<{0},{1},{2}>"}};
            }
        });
        try {
            // The prefix t joins the key, so "none" looks up t.none.
            AppletMessageHandler h = new AppletMessageHandler("t");
            assertEquals("none", h.getMessage("none"));
            // A null argument is printed as null, in any position.
            assertEquals("<null>", h.getMessage("one", (Object) null));
            assertEquals("<a,null>", h.getMessage("two", "a", null));
            assertEquals("<null,b,c>", h.getMessage("three", null, "b", "c"));
            assertEquals("<a,b,c>", h.getMessage("three", new Object[] {"a", "b", "c"}));
        } finally {
            rb.set(null, bundle);
        }
    }

    @Test
    public void proxyByTypeListAndBypass() throws Exception {
        // Type 0 ignores the given setting and connects directly; type 1 with a single host uses
        // it for any protocol, ftp included.
        assertEquals("null:-1", proxy(new ActivatorProxyHandler(0, "h:1", null), "http://a.test/"));
        assertEquals("h:8080", proxy(new ActivatorProxyHandler(1, "http://h:8080", null), "ftp://a.test/"));
        ActivatorProxyHandler list = new ActivatorProxyHandler(1, "http=h1:8080;https=h2:2323", "<local>,*.example.org");
        assertEquals("h1:8080", proxy(list, "http://a.test/"));
        assertEquals("h2:2323", proxy(list, "https://a.test/"));
        assertEquals("null:-1", proxy(list, "ftp://a.test/"));
        assertEquals("null:-1", proxy(list, "http://intranet/"));
        assertEquals("null:-1", proxy(list, "http://www.EXAMPLE.org/"));
        assertEquals("h1:8080", proxy(list, "http://example.org/"));
        // Two URLs on one host must return the very same ProxyInfo object.
        assertSame(list.getProxyInfo(new URL("http://a.test/x")), list.getProxyInfo(new URL("http://a.test/y")));
    }

    @Test
    public void automaticProxyFromTheConfigurationFile() throws Exception {
        // Class.forName initialises host.Browser before the handler is built.
        Class.forName("host.Browser");
        File pac = File.createTempFile("proxy", ".pac");
        Files.writeString(pac.toPath(), SCRIPT);
        // Type 2 reads the script named by this property; hosts it sends DIRECT come back as
        // null:-1.
        System.setProperty("browser.proxy.pac", pac.toURI().toString());
        ActivatorProxyHandler handler = new ActivatorProxyHandler(2, null, null);
        assertEquals("p.test:3128", proxy(handler, "http://a.test/"));
        assertEquals("null:-1", proxy(handler, "http://b.test/"));
    }

    @Test
    public void urlDecoding() {
        assertEquals("file:/a b/c%d", URLDecoder.decode("file:/a%20b/c%25d"));
    }

    @Test
    public void javaScriptDownloadedWithoutComments() throws Exception {
        File dir = Files.createTempDirectory("js").toFile();
        Files.writeString(new File(dir, "p.js").toPath(), SCRIPT);
        String stripped = "\nfunction FindProxyForURL(url, host) {  \n"
            + "  return host == \"a.test\" ? \"PROXY p.test:3128; DIRECT\" : \"DIRECT\"; \n}\n";
        File out = new File(dir, "out.js");
        // A file URL is copied with comments stripped; a missing file gives false.
        assertTrue(ProxySupport.downloadJSFile(new File(dir, "p.js").toURI().toString(), out.getPath()));
        assertEquals(stripped, Files.readString(out.toPath()));
        assertFalse(ProxySupport.downloadJSFile(new File(dir, "none.js").toURI().toString(), out.getPath()));

        HttpServer server = Fixtures.serve(dir, false);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/p.js";
        // Second server acting as proxy: it records each request target and answers with a fixed
        // script.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StringBuffer asked = new StringBuffer();
        proxy.createContext("/", x -> {
            asked.append(x.getRequestURI());
            byte[] body = "var viaProxy;".getBytes();
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        proxy.start();
        try {
            // Type 0 fetches from the file server directly, so the stripped script comes back.
            sun.plugin.protocol.http.HttpURLConnection.setProxyHandler(new ActivatorProxyHandler(0, null, null));
            assertTrue(ProxySupport.downloadJSFile(url, out.getPath()));
            assertEquals(stripped, Files.readString(out.toPath()));
            // Through the proxy the request target is the whole URL, which asked must then equal.
            sun.plugin.protocol.http.HttpURLConnection.setProxyHandler(
                new ActivatorProxyHandler(1, "127.0.0.1:" + proxy.getAddress().getPort(), null));
            assertTrue(ProxySupport.downloadJSFile(url, out.getPath()));
            assertEquals("var viaProxy;", Files.readString(out.toPath()));
            assertEquals(url, asked.toString());
        } finally {
            // Reset so later connections use no test handler.
            sun.plugin.protocol.http.HttpURLConnection.setProxyHandler(null);
            server.stop(0);
            proxy.stop(0);
        }
    }

    @Test
    public void basicAuthenticationAsksTheUser() throws Exception {
        // Loaded first so its static initialisation runs before any connection.
        Class.forName("sun.plugin.AppletViewer");
        File dir = Files.createTempDirectory("auth").toFile();
        Files.writeString(new File(dir, "x").toPath(), "secret");
        // A fresh server per answer; OK with u and p must give 200, Cancel 401.
        for (String button : new String[] {"OK", "Cancel"}) {
            HttpServer server = Fixtures.serve(dir, true);
            try {
                // The answering thread starts before the connection, which then waits on the
                // dialog.
                Fixtures.answer(button, "u", "p");
                HttpURLConnection c = (HttpURLConnection)
                    new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/x").openConnection();
                assertEquals(button.equals("OK") ? 200 : 401, c.getResponseCode());
            } finally {
                server.stop(0);
            }
        }
    }
}

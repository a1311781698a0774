/*
 * Wraps the platform HTTP connection so that a connection opened without a proxy asks the single
 * static ProxyHandler, which AppletViewer registers when it loads, for the URL's proxy.
 */
package sun.plugin.protocol.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import sun.plugin.protocol.ProxyHandler;
import sun.plugin.protocol.ProxyInfo;

/**
 * An HTTP connection through the plug-in's proxy settings.
 */
public class HttpURLConnection extends sun.net.www.protocol.http.HttpURLConnection {

    private static ProxyHandler handler;

    public static void setProxyHandler(ProxyHandler h) {
        handler = h;
    }

    /**
     * Given no proxy (null, -1), the registered ProxyHandler chooses the URL's proxy.
     */
    public HttpURLConnection(URL url, String proxyHost, int proxyPort) throws IOException {
        super(url, proxy(url, proxyHost, proxyPort));
    }

    private static Proxy proxy(URL url, String host, int port) {
        if (host == null && handler != null) {
            ProxyInfo info = handler.getProxyInfo(url);
            host = info.getProxy();
            port = info.getPort();
        }
        // No handler, or a handler answering a null host, means a direct connection; the host is
        // left unresolved for the connection to look up.
        if (host == null) {
            return Proxy.NO_PROXY;
        }
        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
    }
}

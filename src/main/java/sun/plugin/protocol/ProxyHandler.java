package sun.plugin.protocol;

import java.net.URL;

/**
 * Chooses the proxy for a URL.
 */
public interface ProxyHandler {
    /**
     * Must not return null. A direct connection is new ProxyInfo(null, -1).
     */
    public ProxyInfo getProxyInfo(URL url);
}

package sun.plugin.protocol;

/**
 * A proxy's host and port; no host (null, -1) stands for a direct connection.
 */
public class ProxyInfo {

    private String proxy;
    private int port;

    public ProxyInfo(String proxy, int port) {
        this.proxy = proxy;
        this.port = port;
    }

    /**
     * Parses "host:port", a leading "http://" allowed; a proxy without a port listens on 80.
     */
    public ProxyInfo(String s) {
        s = s.trim();
        if (s.startsWith("http://")) {
            s = s.substring(7);
        }
        int colon = s.lastIndexOf(':');
        if (colon == -1) {
            proxy = s;
            port = 80;
        } else {
            proxy = s.substring(0, colon);
            // A port that isn't a number throws NumberFormatException.
            port = Integer.parseInt(s.substring(colon + 1).trim());
        }
    }

    public String getProxy() {
        return proxy;
    }

    public int getPort() {
        return port;
    }
}

package sun.plugin;

import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;

import sun.plugin.protocol.ProxyHandler;
import sun.plugin.protocol.ProxyInfo;
import sun.plugin.protocol.ProxyType;

public class ActivatorProxyHandler implements ProxyHandler, ProxyType {

    // 0: direct, 1: manual, anything else: automatic
    int proxyType = 0;
    String proxyList;
    String proxyOverride;
    Hashtable  proxyTable;

    ActivatorProxyHandler(int proxyType, String proxyList, String proxyOverride) {
        this.proxyType = proxyType;
        this.proxyList = proxyList;
        this.proxyOverride = proxyOverride;
        proxyTable = new Hashtable();
    }

    public synchronized ProxyInfo getProxyInfo(URL url) {

        ProxyInfo proxyInfo = null;
        int pIndex = -1;

        try {
            // check if the proxy info is in our cache, using protocol + host + port
            // as the hashKey, first
            String key = url.getProtocol() + url.getHost() + url.getPort();
            proxyInfo =  (ProxyInfo) proxyTable.get(key);
            if (proxyInfo != null) {
                return proxyInfo;
            }

            // Direct mode, or manual mode with a matching bypass entry, yields a ProxyInfo with no
            // host and port -1.
            if ((proxyType == 0) ||
                (proxyType == 1 && isProxyBypass(proxyOverride, url))) {
                // no need to do anything here
                // caching returned ProxyInfo for same URL request
               proxyInfo = new ProxyInfo(null, -1);

            } else if (proxyType == 1) {
               /*  Proxy String may include different kind of Proxies
                *  for different protocols
                *  ie. http=http://proxy.example:8080; https=proxy.example:2323; socket=cache
                *  If no protocol is defined, then it will be applied to all
                */
               if (proxyList.indexOf("=") == -1) {
                   // apply the proxy to all protocols
                   proxyInfo = new ProxyInfo(proxyList);
               } else {
                   String protocol = url.getProtocol();
                   // Searching for "protocol=" also matches at the end of a longer name, so "http=" is
                   // found within "shttp=".
                   pIndex = proxyList.indexOf(protocol + "=");
                   if (pIndex == -1) {
                       proxyInfo = new ProxyInfo(null, -1);
                   } else {
                       int qIndex = proxyList.indexOf(";", pIndex);
                       if (qIndex == -1) {
                           // The value runs from just after "=" to the next ";" or the end of the
                           // list; with "https=p:2323", pIndex + 5 + 1 skips "https=".
                           proxyInfo =  new ProxyInfo(proxyList.substring(pIndex + protocol.length() + 1));
                       } else {
                           proxyInfo =  new ProxyInfo(proxyList.substring(pIndex + protocol.length() + 1, qIndex));
                       }
                   }
               }
            } else {
                // Any proxyType other than 0 or 1 asks the native resolver and parses its answer.
                proxyInfo = extractAutoProxySetting(findProxyForURL(url.toString()));
            }
            proxyTable.put(key, proxyInfo);

        } catch (Exception exception) {
            System.err.println(exception.getMessage());
            exception.printStackTrace();
            System.out.println(AppletViewer.getMessage("proxy_defaulted_direct"));
            proxyInfo = new ProxyInfo(null, -1);
        }
        return proxyInfo;
    }

    native String findProxyForURL(String url);

    boolean isProxyBypass(String pOverrides, URL url)
    {
        String host;
        String pfxi;

        if (pOverrides == null || pOverrides.equals("")) {
            return false;
        }

        host = url.getHost();

        for (StringTokenizer pfxs = new StringTokenizer(pOverrides, ",", false);
             pfxs.hasMoreTokens();) {
            pfxi = pfxs.nextToken();
            // "<local>" matches hosts that have no dot in the name.
            if (pfxi.equals("<local>") && host.indexOf(".") == -1) {
                return true;            /* True, we bypass the proxy */
            }
            if (shExpMatch(host, pfxi)) {
                return true;            /* True, we bypass the proxy */
            }
        }
        return false;
    }

    boolean shExpMatch(String host, String pattern)
    {
        // The shExpMatch(url, pattern) method returns true if the url matches the specified shell expression and false otherwise.
        try {
            // Matching ignores case; any throwable is logged and counts as no match.
            return shExpMatch2(host.toLowerCase(), pattern.toLowerCase());
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    boolean shExpMatch2(String host, String pattern)
    {
        // Returns true if the host matches the specified shell expression and false otherwise.
        // A shell expression is a string that may contain the wildcard character " * "

        if ((host == null) || (pattern == null)) {
            return false;
        }

        if (! pattern.equals("*")) {            /* Common case */
            int pfxi = pattern.indexOf('*');
            if (pfxi == -1) {
                return host.equals(pattern);
            } else if (pfxi == 0) {
                int nchar = 0;
                int lenh = host.length();
                // A leading '*' tries every suffix of host, including the empty one at nchar ==
                // lenh, so "*.example.org" matches "a.example.org" and "*" in any position matches
                // zero or more characters.
                while (nchar <= lenh) {
                    if (shExpMatch2(host.substring(nchar), pattern.substring(1))) {
                        return true;
                    }
                    nchar++;
                }
            } else {
                String hpfx = null;
                String ppfx = pattern.substring(0, pfxi);
                // If the host is shorter than the literal prefix, hpfx stays null and the match
                // fails.
                if (pfxi <= host.length()) {
                    hpfx = host.substring(0, pfxi);
                }
                if (ppfx == null || hpfx == null || !ppfx.equals(hpfx)) {
                    return false;
                }
                return shExpMatch2(host.substring(pfxi), pattern.substring(pfxi));
            }
        } else {
            return true;
        }
        return false;
    }

    // extract proxy information from proxy setting string returned
    // from findProxyForURL(). Only the first entry is examined; if it
    // is not a proxy, a direct connection is returned
    ProxyInfo extractAutoProxySetting(String proxyString) {
        int pIndex = -1;
        ProxyInfo result = null;

        StringTokenizer pfxs = new StringTokenizer(proxyString, ";", false);
        if (pfxs.hasMoreTokens()) {
            String proxyInfo = pfxs.nextToken();
            pIndex = proxyInfo.indexOf("PROXY");
            if (pIndex != -1) {
                // Skips the 5 letters of "PROXY" and one separator, so "PROXY p:8080" gives
                // "p:8080"; "DIRECT" or an empty string gives a direct connection.
                result = new ProxyInfo(proxyInfo.substring(pIndex + 6));
            }
        }
        if (result == null) {
            result = new ProxyInfo(null, -1);
        }
        return result;
    }
}

/*
 * Stand-in for sun.applet.AppletClassLoader, which JDK 17 no longer has: a URLClassLoader over
 * an applet's code base and its archives (a comma-separated list of jars in that code base).
 */
package sun.applet;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.StringTokenizer;

public class AppletClassLoader extends URLClassLoader {
    public AppletClassLoader(URL codeBase, String archives) throws MalformedURLException {
        super(new URL[] {codeBase}, AppletClassLoader.class.getClassLoader());
        if (archives != null) {
            for (StringTokenizer st = new StringTokenizer(archives, ","); st.hasMoreTokens();) {
                addURL(new URL(codeBase, st.nextToken().trim()));
            }
        }
    }
}

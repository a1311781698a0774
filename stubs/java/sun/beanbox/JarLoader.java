/*
 * Stand-in for the bean box's JarLoader: it adds a jar to the loader of all bean jars.
 */
package sun.beanbox;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class JarLoader {
    public JarLoader(String jarFile) throws IOException {
        File f = new File(jarFile);
        if (!f.isFile()) {
            throw new FileNotFoundException(jarFile);
        }
        SimpleClassLoader.ourLoader.addURL(f.toURI().toURL());
    }

    public JarInfo loadJar() {
        return new JarInfo();
    }

    public ClassLoader getLoader() {
        return SimpleClassLoader.ourLoader;
    }
}

/*
 * Stand-in for the bean box's JarInfo: it makes the beans of the loaded jars.
 */
package sun.beanbox;

import java.beans.Beans;
import java.io.IOException;

public class JarInfo {
    public Object getInstance(String beanName) throws IOException, ClassNotFoundException {
        return Beans.instantiate(SimpleClassLoader.ourLoader, beanName);
    }
}

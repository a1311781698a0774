/*
 * Stand-in for the bean box's SimpleClassLoader: the one loader of all bean jars, over the
 * application class loader. A resource may be given by a producer of its stream instead.
 */
package sun.beanbox;

import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Hashtable;

public class SimpleClassLoader extends URLClassLoader {
    public static SimpleClassLoader ourLoader = new SimpleClassLoader();

    private Hashtable localResources = new Hashtable();

    private SimpleClassLoader() {
        super(new URL[0], SimpleClassLoader.class.getClassLoader());
    }

    protected void addURL(URL url) {
        super.addURL(url);
    }

    public void setLocalResourceSource(String name, InputStreamProducer producer) {
        localResources.put(name, producer);
    }

    public InputStream getResourceAsStream(String name) {
        InputStreamProducer producer = (InputStreamProducer) localResources.get(name);
        if (producer != null) {
            return producer.getInputStream();
        }
        return super.getResourceAsStream(name);
    }
}

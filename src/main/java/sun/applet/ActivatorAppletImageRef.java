package sun.applet;

import java.awt.Toolkit;
import java.lang.ref.SoftReference;
import java.net.URL;

/**
 * The image at a URL, held softly and loaded again when it has been dropped.
 */
public class ActivatorAppletImageRef {

    private URL url;
    private SoftReference ref;

    public ActivatorAppletImageRef(URL url) {
        this.url = url;
    }

    /**
     * Synchronized so the null test and the new reference are made as one step.
     */
    public synchronized Object get() {
        // The image is read once into a strong local, so it can't be cleared between the test and
        // the return.
        Object image = (ref == null) ? null : ref.get();
        if (image == null) {
            image = Toolkit.getDefaultToolkit().createImage(url);
            ref = new SoftReference(image);
        }
        return image;
    }
}

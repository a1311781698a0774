/*
 * Stand-in for the bean box's InputStreamProducer: a source of one input stream.
 */
package sun.beanbox;

import java.io.InputStream;

public interface InputStreamProducer {
    public InputStream getInputStream();
}

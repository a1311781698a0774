package sun.beans.ole;

import java.io.IOException;
import java.io.InputStream;

/**
 * Makes the beans of one source: a jar, or the class path.
 */
interface BeanLoader {
	/** A new bean of that name. */
	public Object initBean(String beanName) throws IOException, ClassNotFoundException;

	/** A bean read back from a stream that OleBeanInterface.saveBean wrote. */
	public Object loadBean(String beanName, InputStream is) throws IOException, ClassNotFoundException;

	/**
	 * The bean's class alone, with no instance made.
	 */
	public Class loadClass(String beanName) throws ClassNotFoundException;
}

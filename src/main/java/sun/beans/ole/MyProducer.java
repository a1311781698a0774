/*
 * Hands out its stream only once: the first getInputStream returns it and every later call returns
 * null.
 */
package sun.beans.ole;

import java.io.InputStream;

import sun.beanbox.InputStreamProducer;

class MyProducer implements InputStreamProducer {
	private InputStream is;

	public MyProducer(InputStream is) {
		this.is = is;
	}

	public synchronized InputStream getInputStream() {
		InputStream in = is;
		is = null;
		return in;
	}
}

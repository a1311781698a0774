package sun.beans.ole;

import java.beans.Beans;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * Makes the beans of the application class path.
 */
class SystemBeanLoader implements BeanLoader {
	public Object initBean(String beanName) throws IOException, ClassNotFoundException {
		return Beans.instantiate(SystemBeanLoader.class.getClassLoader(), beanName);
	}

	/* An Externalizable bean is a new one that reads its state, as JarBeanLoader reads it. */
	public Object loadBean(String beanName, InputStream is) throws IOException, ClassNotFoundException {
		// The constructor reads the stream header, before either branch.
		ObjectInputStream ois = new ObjectInputStream(is);
		// Decided by the class, not the stream, so the class must load first.
		if (Externalizable.class.isAssignableFrom(loadClass(beanName))) {
			Externalizable ext = (Externalizable) initBean(beanName);
			ext.readExternal(ois);
			return ext;
		}
		return ois.readObject();
	}

	public Class loadClass(String beanName) throws ClassNotFoundException {
		// Class.forName uses this class's loader, the same one that initBean passes.
		return Class.forName(beanName);
	}
}

/*
 * Loads beans from one jar whose JarLoader is created on first use and reused afterwards. initBean
 * creates a fresh instance by name. loadBean first restores a bean from serialized bytes through
 * Beans.instantiate on a registered resource, and otherwise feeds the bytes to
 * Externalizable.readExternal on a fresh instance. loadClass makes sure the jar is loaded and then
 * resolves the name through the shared SimpleClassLoader.
 */
package sun.beans.ole;

import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

import sun.beanbox.JarInfo;
import sun.beanbox.JarLoader;
import sun.beanbox.SimpleClassLoader;

public class JarBeanLoader implements BeanLoader{
	private String jarFileName;
	private JarLoader jarLoader;

	public JarBeanLoader(String fName) {
		this.jarFileName = fName;
	} 
	public Object initBean(String beanName) throws IOException, ClassNotFoundException{
		JarLoader jl;
		JarInfo bi;
		try {
			jl = this.loadJar(this.jarFileName);
			bi = jl.loadJar();
			return bi.getInstance(beanName);
		}catch (Throwable t) {
			System.err.println("Bean Class "+beanName+" not found in the jar");
			throw t;
		}
	}
	
	public Object loadBean(String beanName, InputStream is) throws IOException, ClassNotFoundException {
		JarLoader jl = this.loadJar(this.jarFileName);
		JarInfo bi = jl.loadJar();
		ByteArrayInputStream bis = new ByteArrayInputStream(is.readAllBytes()); // stays readable after instantiate closes it
		// Records the start so reset can rewind there for the Externalizable path;
		// ByteArrayInputStream ignores the read-ahead limit.
		bis.mark(Integer.MAX_VALUE);
		SimpleClassLoader sl = (SimpleClassLoader)jl.getLoader();
				
		// Beans.instantiate looks for the resource named after the bean name plus ".ser", so
		// registering the bytes as NULL.ser lets it deserialize them under the name NULL.
		sl.setLocalResourceSource("NULL.ser",new MyProducer(bis)); // Per instantiate
		try {
			return Beans.instantiate(sl,"NULL");
		}catch(ClassNotFoundException | IOException e) {
				// If instantiate fails, a plain instance is created; if it is Externalizable it
				// reads the same bytes from the start, and otherwise the method returns null.
				Object b = bi.getInstance(beanName);		
				if(Beans.isInstanceOf(b, Externalizable.class)) {
					bis.reset(); // Posso ora passarlo all'oggetto serializzato
					ObjectInputStream ois = new ObjectInputStream(bis);
					Externalizable ext = (Externalizable) Beans.getInstanceOf(b, Externalizable.class);
					ext.readExternal(ois);
					return b;
				}
				return null; // In qualche modo non ho caricato il bean
			
		}
	}
	
	public Class loadClass(String beanName) throws ClassNotFoundException {
		this.loadJar(this.jarFileName);
		
		return SimpleClassLoader.ourLoader.loadClass(beanName);
	}
	
	/**
	 * Only a successful JarLoader is cached; a failure or a null name caches nothing, so a later
	 * call tries again.
	 */
	private JarLoader loadJar(String f) {
		if(this.jarLoader != null) {
			return this.jarLoader;
		}
		if(f!=null) {
			JarLoader jl = null;
			try {
				 jl = new JarLoader(f);
				 if(jl ==null) {
					 System.err.println("Jar File "+f+" not found");
					 return null;
				 }
			}catch(Exception e) {
				System.err.println("Jar File "+f+" not found");
				return null;
			}
			
			this.jarLoader = jl;
			return jl;
		}
		else {
			return null;
		}

	}
}

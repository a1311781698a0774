/*
 * Loads a customizer class by name through the shared SimpleClassLoader, binds it to the first
 * bean of a target array and shows it inside an EmbeddedFrame. It also records whether the
 * customizer reported a property change since the last apply. The expected order is setObjects,
 * which creates the customizer and hands it the unwrapped bean, then openCustomizer to show it and
 * start listening, then closeCustomizer to stop listening. propertyChange sets the dirty flag and
 * apply clears it, both under the instance lock.
 */
package sun.beans.ole;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import sun.awt.EmbeddedFrame;
import sun.beanbox.SimpleClassLoader;

public class CustomizerInterface implements PropertyChangeListener {
	private String customizerClass;	
	/**
	 * Null until setObjects finds that the loaded component also implements Customizer; while it
	 * is null, openCustomizer returns false and closeCustomizer does nothing.
	 */
	private Customizer cust;
	
	private int handle;
	private Object[] targetBeans;
	private boolean dirty;
	
	/**
	 * Stores only the class name and handle; no class is loaded until setObjects calls
	 * getCustomizerComponent.
	 */
	private CustomizerInterface(String customizerClass, int h) {
		this.customizerClass = customizerClass;
		this.handle = h;
	}
	
	public  Component getCustomizerComponent() {
		Class c;
		try {
			c = SimpleClassLoader.ourLoader.loadClass(customizerClass);
		}catch(ClassNotFoundException e) {
			System.err.println("No class "+customizerClass);
			return null;
		}
		Object o;
		try {
			// newInstance needs an accessible no-argument constructor; any Throwable, including
			// one thrown by that constructor, makes the method return null.
			o = c.newInstance();
		} catch (Throwable t) {
			System.err.println("no instanciation");
			return null;
		}
		// A class that loads but is not an AWT Component also yields null, so a caller gets the
		// same null for all three failure cases.
		if(o instanceof Component) 
			return (Component)o;
		else
			return null;
    	}
    	
    	 public  boolean openCustomizer(EmbeddedFrame ef, Color c) {
    		if(this.cust==null) {
    			// Non apribile
    			return false;
    		}
		if(this.cust instanceof Component) {
			Component customizerComponent = (Component)this.cust;
			// The component is sized to its preferred size before it is added, and validate
			// afterwards lays out the frame with the new child.
			customizerComponent.setSize(customizerComponent.getPreferredSize());
			ef.setBackground(c);
			customizerComponent.setBackground(c);
			ef.add(customizerComponent);	
			
			ef.validate();					
			// Listening starts only once the component is shown, so changes made before opening do
			// not set dirty.
			this.cust.addPropertyChangeListener(this);
			return true;
		}
		else {
			// Non apribile
			return false;
		}

    	}
    	public void closeCustomizer() {
    		if(cust != null)
    			cust.removePropertyChangeListener(this);
    	}
    	
    	public void setObjects(Object[] targetBeans) {
        // An empty array leaves the earlier customizer and targets untouched.
        if(targetBeans.length==0)
        	return; // Non cambio
        System.err.println("Nb of objects = "+targetBeans.length);
    		
    		// A new customizer instance is created on every call; if it is not a Customizer, the
    		// previous cust stays in place.
    		Component compCust = this.getCustomizerComponent();
    		if(compCust instanceof Customizer) {
    			cust =  (Customizer)compCust;
    		} 
           
        // Only the first element reaches the customizer, unwrapped from its ObjectProxy, and
        // targetBeans is recorded only in this case.
        if(cust != null && targetBeans[0] instanceof ObjectProxy) {
        	// E' stato passato il puntatore ai Bean così rappresentati
        	
        	ObjectProxy interfaceTarget = (ObjectProxy)targetBeans[0];
        	
        	cust.setObject(interfaceTarget.getInterfacedObject());
        	
        	this.targetBeans = targetBeans;
        }
        
    	}
    	
    	 public synchronized void apply() {
    	 	this.dirty = false;	// Ora non sono più sporco      
    	 }
	public void propertyChange(PropertyChangeEvent e) {
		synchronized(this) {
			System.err.println("Property Changed");
			this.dirty = true;
		}
	}
	
}

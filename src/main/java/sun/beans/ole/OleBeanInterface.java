package sun.beans.ole;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.Beans;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Vector;

import sun.beans.ole.event.EncapsulatedEventInformation;
import sun.beans.ole.event.EventManager;
import sun.plugin.AppletViewer;
import sun.plugin.ocx.ActiveXAppletViewer;

/**
 * Implements the main interface between the Ole Local Control, the
 * support classes and the beans.
 */
public class OleBeanInterface
    implements ObjectProxy {

    /**
     * The interfaced bean.
     */
    public Object bean;

    private BeanLoader beanLoader;
    /** The native handle. */
    protected int handle;
    /**
     * Name of the bean; used to load an instance of the bean,
     * to record a bean's name, etc.
     */
    public String beanName;
    /**
     * Whether the listeners for the registered events are currently active.
     */
    private boolean eventListeners = false;

    /* The frame where the bean is displayed out of place. */
    public OutOfPlaceFrame outFrame;

    /* Represents the custom event listener (non-AWT/Beans compliant events)
       that manages the event cracking activity;
       specific to this bean instance. */
    private OleEncapsulatedEventListener customListener;
    /* The specific event manager per bean instance, used to catch events. */
    private EventManager myEventManager;

    /** The registered Property Change event listener for this bean. */
    private OlePropertyChangeListener changeListener;
    /** The registered Vetoable Change event listener for this bean. */
    private OleVetoableChangeListener vetoableListener;

    /** Creates a new OleBeanInterface object and returns it, if it is valid. */
    private static Object addBean(String codebase, String name, int h) throws Exception {
	// A failed construction is reported inside the constructor and leaves bean null, so the caller
	// gets null instead of an unusable instance.
	OleBeanInterface bgi = new OleBeanInterface(codebase, name, h);

	if (bgi.isValid()) {
	    return bgi;
	} else {
	    return null;
	}
    } // addBean

    /** Creates a new OleBeanInterface object from a serialized source
     * represented by an input stream; returns it, if it is valid. */
    private static Object loadBean(String codebase,
				   String name,
				   InputStream is,
				   int h) throws Exception {
	OleBeanInterface bgi = new OleBeanInterface(codebase, name, is, h);

	if (bgi.isValid()) {
	    return bgi;
	} else {
	    return null;
	}
    } // loadBean

    // Specifies the background colour of the underlying bean.
    // Applicable only to beans of type java.awt.Component.
    private void setBackground(Color c) {
	if (bean instanceof Component) {
	    ((Component) bean).setBackground(c);
	} // if
    } // setBackground(Color)

    // Accessors for the classes that must be dynamically loaded
    private static Class activeXAppletViewerClass,
	activeXBeansViewerClass;

    private static Class getAppletViewerClass() {
	if (activeXAppletViewerClass != null) {
	    return activeXAppletViewerClass;
	} else {
	    // Resolved lazily and cached. classForName turns a missing class into
	    // NoClassDefFoundError.
	    return activeXAppletViewerClass = classForName("sun.plugin.ocx.ActiveXAppletViewer");
	}
    } // getAppletViewerClass

    private static Class getBeansViewerClass() {
	if (activeXBeansViewerClass != null) {
	    return activeXBeansViewerClass;
	} else {
	    return activeXBeansViewerClass = classForName("sun.plugin.ocx.ActiveXBeansViewer");
	}
    } // getBeansViewerClass

    /* Constructor called from the static method addBean. */
    protected OleBeanInterface(String codebase,
			       String beanName,
			       int h) {
	this.beanName = beanName;

	// Both null and an empty codebase select the system loader.
	if (codebase == null || codebase.equals("")) {
	    this.beanLoader = new SystemBeanLoader();
	} else {
	    this.beanLoader = new JarBeanLoader(codebase);
	}

	Object bean = null;
	try {
	    // Throwable is caught so that linkage errors from loading also end here. bean stays null
	    // and isValid returns false.
	    bean = beanLoader.initBean(beanName);

	} catch (Throwable e) {
	    // Both exceptions and errors
	    notifyException("Bean Class " + beanName + " not found");
	    return;
	} // try

	setBean(bean, h);

    } // constructor(String, String, int)

    /* Constructor that loads a serialized Bean from a specific
       InputStream; used by the static method loadBean. */
    protected OleBeanInterface(String codebase, String beanName, InputStream is, int h) {
	Object bean = null;

	// Only null selects the system loader here, so an empty codebase goes to JarBeanLoader.
	if (codebase != null) {
	    this.beanLoader = new JarBeanLoader(codebase);
	} else {
	    this.beanLoader = new SystemBeanLoader();
	}

	try {
	    bean = beanLoader.loadBean(beanName, is);
	} catch (Throwable e) {
	    // Get both Exceptions and Errors
	    new ExceptionReporter(e, "loading the " +
								  beanName +
								  " bean");
	    return;
	}

	// beanName is only recorded when loading produced a bean.
	if (bean != null) {
	    this.beanName = beanName;
	    setBean(bean, h);
	}
    } // constructor(String, String, InputStream, int)

    /* Constructor that wraps an already existing bean object. */
    protected OleBeanInterface(Object bean, int h) {
	setBean(bean, h);
    } // constructor(Object, int)

    /** This methods validates the bean. */
    public boolean isValid() {
	if (bean == null) {
	    return false;
	} else {
	    return true;
	}
    } // isValid

    /**
     * Relinquishes the object.
     */
    public void release() {
	// handle is zeroed so that finalize does not call nativeRelease for an object already
	// released.
	JavaObjectInterface.clearAllCaches();

	bean = null;
	handle = 0;
    }

    /** Upon garbage collection, one's native environment needs attention. */
    public void finalize() throws Throwable {
	// A zero handle means the object was released or never got a native handle.
	if (handle != 0) {
	    nativeRelease();
	}
    }

    /**
     * This method establishes the listeners for all the registered events.
     * The effect is the triggering of the event cracking mechanism.
     * The set of events that must be cracked is controlled by the arguments.
     */
    public boolean addCustomEventListeners(String eventInfo, int cookie, int listenerId) {

	// eventInfo holds space-separated triples of listener class, add method and remove method. For
	// example, "a.L addL removeL b.M addM removeM" registers two listener types. The loop ends
	// after the triple whose remove name has no trailing space.
	Object localBean = bean;
	// When the viewer does not bridge events, or has no viewed object yet, nothing is registered
	// but success is still reported.
	if (bean instanceof ActiveXAppletViewer) {
	    if (!((ActiveXAppletViewer) bean).bridgeEvents()) {
		return true;
	    }
	
	    localBean = ((AppletViewer) bean).getViewedObject();
	    if (localBean == null) {
		return true;
	    }
	} 

	// assemble bunch of EventInformation items to show the manager
	Vector cookies = new Vector();

	try {
	    // Multiple Listener types are possible
	    // Any of them will be subscribed to the event catcher.
	    int index;
	    do {
		index = eventInfo.indexOf(' ');
		String listenerName = eventInfo.substring(0, index);
		eventInfo = eventInfo.substring(index+1);

		index = eventInfo.indexOf(' ');
		String listenerAddMethod = eventInfo.substring(0, index);
		eventInfo = eventInfo.substring(index+1);

		String listenerRemoveMethod;
		index = eventInfo.indexOf(' ');
		if (index != -1) {
		    listenerRemoveMethod = eventInfo.substring(0, index);
		    eventInfo = eventInfo.substring(index+1);
		} else {
		    listenerRemoveMethod = eventInfo;
		}

		// The listener class must be loaded

		Class listenerClass;
		try {
		    // beanLoader is null only for objects wrapped through the (Object, int) constructor.
		    // The bean's loader is used, and a null loader means the bootstrap loader, hence
		    // Class.forName.
		    if (beanLoader == null) {
			if (localBean.getClass().getClassLoader() == null)
			    listenerClass = Class.forName(listenerName);
			else
			    // we need to use the ClassLoader from the bean,
			    // since the listener may not be in a predefined class
			    listenerClass = localBean.getClass().getClassLoader().loadClass(listenerName);
		    } else {
			listenerClass = beanLoader.loadClass(listenerName);
		    }

		} catch(ClassNotFoundException e) {
		    System.err.println("Cannot load " + listenerName);
		    return false;
		}

		Class listenerType[] = { listenerClass };


		// EventInformation contains the reflected methods
		EncapsulatedEventInformation info = 
		    new EncapsulatedEventInformation(listenerClass,
						     localBean.getClass().
						     getMethod(listenerAddMethod,
							       listenerType),
						     localBean.getClass().
						     getMethod(listenerRemoveMethod,
							       listenerType));

		// A malformed eventInfo makes substring throw, as do missing add or remove methods. The
		// outer catch then returns false without registering anything.
		cookies.addElement(info);
	    } while (index != -1);

	    // Now it is time to create events and start listening (finally)

	    EncapsulatedEventInformation listOfCookies[] = 
		new EncapsulatedEventInformation[cookies.size()];
	    cookies.copyInto(listOfCookies);
	    // Replaces any previous manager. Listening starts only once setEventListenersActive
	    // attaches customListener.
	    myEventManager = new EventManager(listOfCookies);
	    // Create and subscribe the encapsulated event listener
	    customListener = new OleEncapsulatedEventListener(cookie);
	    setEventListenersActive(true);
	    return true;
	} catch (Exception e) {
	    e.printStackTrace();	
	    return false;
	}
    } // addCustomEventListeners

    /** This methods adds a PropertyEvent listener; it will catch
	PropertyChange or VetoableChange events. */
    public boolean addPropertyEventListener(String eventInfo, int cookie, int listenerId) {

	if (bean instanceof AppletViewer) {
	    return true;
	}

	Object localBean = bean;

	// Exactly one triple is expected here, and the remove method name is the rest of the string.
	int index = eventInfo.indexOf(' ');
	String listenerName = eventInfo.substring(0, index);
	eventInfo = eventInfo.substring(index+1);
	index = eventInfo.indexOf(' ');
	String listenerAddMethod = eventInfo.substring(0, index);
	eventInfo = eventInfo.substring(index+1);
	String listenerRemoveMethod = eventInfo;

	// The listener class must be loaded

	Class listenerClass;
	try {
	    // Resolved with Class.forName only, unlike the custom listener path, which can use the
	    // bean's loader.
	    listenerClass = Class.forName(listenerName);
	} catch(ClassNotFoundException e) {
	    System.err.println("Cannot load " + listenerName);
	    return false;
	}

	Class listenerType[] = { listenerClass };


	OlePropertyEventsListener listener;

	// EventInformation contains the reflected methods
	if (listenerClass == PropertyChangeListener.class) {
	    // Property Change event
	    changeListener = new OlePropertyChangeListener(listenerId, cookie);
	    listener = changeListener;
	} else {
	    // Any listener class other than PropertyChangeListener is handled as a vetoable change
	    // listener.
	    vetoableListener = new OleVetoableChangeListener(listenerId, cookie);
	    listener = vetoableListener;
	} // if

	Method addListenerMethod, removeListenerMethod;

	try {
	    addListenerMethod = localBean.getClass().getMethod(listenerAddMethod,
							       listenerType);
	    removeListenerMethod = localBean.getClass().getMethod(listenerRemoveMethod,
								  listenerType);
	} catch (Exception e) {
	    e.printStackTrace();	
	    return false;
	}

	// The method pair must be set before activation, since it is used to attach the listener to
	// localBean.
	listener.setRegistrationMethodsPair(addListenerMethod, removeListenerMethod);

	// Now it is time to start listening
	listener.setListenerActive(localBean, true);
	return true;
    } // addPropertyEventListener(String, int, int)

    /** Opens a frame showing the bean's user interface out of place. */
    public boolean openOutOfPlaceFrame() {
	Component ui = getBeanUI();
	if (ui == null) {
	    return false;
	}
	// Each call creates a new frame and overwrites outFrame.
	outFrame = new OutOfPlaceFrame(this);
	outFrame.add(ui);
	outFrame.pack();
	outFrame.show();
	return true;
    } // openOutOfPlaceFrame

    /** This method must be called to set the host names for the out-of-place
     * edit frame. */
    public void setHostNames(String inplaceName, String hierarchical)
	throws IllegalAccessException {
	if (outFrame != null) {
	    outFrame.setHostNames(inplaceName, hierarchical);
	}
    } // setHostNames(String, String)

    /** This methods opens a custom-provided customizer dialog.
      @param editorClassName the name of the class providing the customizer.
      @return false if something is wrong.
    */
    public boolean openCustomizer(String editorClassName) {

	if (editorClassName == null) {
	    return false;
	}

	try {
	    // The catch also covers a class that is not a Customizer (ClassCastException) and one that
	    // cannot be instantiated.
	    Class customClass = bean.getClass().getClassLoader().loadClass(editorClassName);

	    Customizer cust = (Customizer) customClass.newInstance();
	    cust.setObject(bean);

	    CustomizerDialog dialog = new CustomizerDialog(new Frame(), cust, bean);
	    dialog.addWindowListener(getWindowListener());
	} catch (Throwable t) {
	    // catches both exceptions and errors
	    notifyException(t, "opening Customizer");
	    return false;
	} // try
	return true;
    } // openCustomizer

    /** Disposes the customizer window on closing and reports the view change once closed. */
    private WindowListener getWindowListener() {
	// Closing the window disposes it, which triggers windowClosed, and that notifies the native
	// side through viewChanged.
	return new WindowListener() {
                    public void windowOpened(WindowEvent e) {}
                    public void windowClosing(WindowEvent e) { e.getWindow().dispose(); }
                    public void windowClosed(WindowEvent e) { viewChanged(); }
                    public void windowIconified(WindowEvent e) {}
                    public void windowDeiconified(WindowEvent e) {}
                    public void windowActivated(WindowEvent e) {}
                    public void windowDeactivated(WindowEvent e) {}
                };
    }

    private ComponentListener getComponentListener() {
	return new ComponentListener() {
                                        public void componentHidden(ComponentEvent e) {}
                                        public void componentShown(ComponentEvent e) {}
                                        public void componentMoved(ComponentEvent e) {}
                                        public void componentResized(ComponentEvent e) {
                                            e.getComponent().getSize();
					} };
    }

    /* The main point in storing JavaBeans persistently. */
    public synchronized boolean saveBean(OutputStream os) {
	// The previous state is kept so that the finally block restores it, whether the write succeeds
	// or fails.
	boolean changeEventsState = eventListeners;
	try {
	    ObjectOutputStream oos = new ObjectOutputStream(os);
	    // Listeners are disabled while the bean is written
	    if (eventListeners == true) {
		setEventListenersActive(false);
	    }
	    // An Externalizable bean writes only its own data, with no class descriptor, so the stream
	    // cannot be read back with readObject.
	    if (bean instanceof Externalizable) {
		((Externalizable) bean).writeExternal(oos);
	    } else {
		oos.writeObject(bean);
	    }
	    // Closing flushes the object stream's buffer into os and also closes os.
	    oos.close();
	} catch(Throwable t) {
	    new ExceptionReporter(t, "persisting the " +
								  beanName +
								  " bean");
	    return false;
	} finally {
	    // recover event listener activity state
	    if (changeEventsState == true) {
		// Runs on failure as well, so listeners are reactivated even when false is returned.
		setEventListenersActive(true);
	    }
	} // try
	return true;
    } // saveBean

    /** This method will set the state of the listeners for registered events,
      and will keep a state variable consistent for  subsequent SaveBean events.*/
    public synchronized boolean setEventListenersActive(boolean activateThem) {

	Object localBean = bean;

	// As in addCustomEventListeners, listeners attach to the object viewed by an applet viewer,
	// not to the viewer itself.
	if (bean instanceof AppletViewer) {
	    localBean = ((AppletViewer) bean).getViewedObject();
	}

	// Recorded before attaching, so a later saveBean sees the requested state even if no listener
	// kinds are registered.
	eventListeners = activateThem;
	if (myEventManager != null) {
	    if (activateThem) {
		myEventManager.addEncapsulatedEventListener(localBean, customListener);
	    } else {
		myEventManager.removeEncapsulatedEventListener(localBean, customListener);
	    }
	}
	if (changeListener != null) {
	    changeListener.setListenerActive(localBean, activateThem);
	}
	if (vetoableListener != null) {
	    vetoableListener.setListenerActive(localBean, activateThem);
	}
	return true;
    } // setEventListenersActive

    /**
     * This method allows access to the interfaced JavaBean.
     */
    public Object getInterfacedObject() {
	return bean;
    } // getInterfacedObject

    /**
     * This allows the access to the Bean interface through a specific IDispatch
     * implementation.
     *
     * <p>The Bean may be encapsulated by an applet viewer.
     */
    public Object getDispatchImpl() {

	if (bean instanceof AppletViewer) {

	    return new DispatchImpl(((AppletViewer) bean).getViewedObject());
	} else {
	    return new DispatchImpl(bean);
	}
    } // getDispatchImpl


    /**
     * Takes a property that has a specific PropertyEditor associated
     * with it and returns its value in textual form, or null if no
     * editor or text is available.
     */
    public static String getPropertyAsText(Object property) {

	if (property == null) {
	    return null;
	}

	// The editor is chosen by the runtime class of the value. A class without a registered editor
	// yields null.
	PropertyEditor pe = PropertyEditorManager.findEditor(property.getClass());
	if (pe != null) {
	    pe.setValue(property);
	    String propertyAsText = pe.getAsText();
	    if (propertyAsText != null) {
		return propertyAsText;
	    }
	}
	return null;
    } // getPropertyAsText

    /**
    * Serializes the object interfaced by the given ObjectProxy and returns
    * the serialized bytes; returns null if the argument is not an
    * ObjectProxy or serialization fails.
    */
    public static byte[] getPersistedProperty(Object property) {
	ByteArrayOutputStream os = new ByteArrayOutputStream();

	// Only the wrapped object is written, not the proxy. A non-proxy argument returns null without
	// writing anything.
	if (property instanceof ObjectProxy) {
	    ObjectProxy interfacer = (ObjectProxy) property;
	    try {
		ObjectOutputStream oos = new ObjectOutputStream(os);
		oos.writeObject(interfacer.getInterfacedObject());
		oos.flush();
	    } catch (IOException e) {
		System.err.println("Error while persisting property " +
				   interfacer.getInterfacedObject());
		return null;
	    } // try
	    return os.toByteArray();
	} else {
	    return null;
	}
    } // getPersistedProperty

    /**
     * Sets the value of a property with a PropertyEditor from its
     * textual form and returns the resulting value.
     */
    public static Object setPropertyAsText(Object property, String textValue) {

	if (property == null) {
	    return null;
	}

	// property is used only to pick the editor by its class. Its value is not given to the editor,
	// and the result comes from textValue alone.
	PropertyEditor editor = PropertyEditorManager.findEditor(property.getClass());
	if (editor != null) {
	    try {
		editor.setAsText(textValue);
	    }  catch (IllegalArgumentException e) {
		System.err.println("Error translating property " + textValue);
		return null;
	    }
	    return editor.getValue();
	} else {
	    return null;
	}
    } // setPropertyAsText

    /**
     * Deserializes an object from the given bytes and wraps it in a
     * JavaObjectInterface.
     */
    public static Object getPersistedValue(byte[] serializedData) {

	if (serializedData == null) {
	    return null;
	}


	ByteArrayInputStream dis = new ByteArrayInputStream(serializedData);

	// Throwable is caught, so class-loading errors during deserialization also return null.
	try {
	    ObjectInputStream ois = new ObjectInputStream(dis);
	    Object bean = ois.readObject();
	    return new JavaObjectInterface(bean); 
	} catch (Throwable t) {
	    // exceptions and errors
	    System.err.println("Execption " + t);
	    return null;
	} // try
    } // getPersistedValue

    /**
     * The method setBean is used in the constructor and by the inner operations
     * of this class. It takes an object, a handle and sets it for use.
     * The object is deemed to be valid and listeners are added to it.
     */
    private void setBean(Object bean, int h) {
	// The handle is stored together with the bean, which is what later lets finalize release
	// native resources.
	this.bean = bean;
	this.handle = h;

	// put a listener to the bean's component
	Component comp = getBeanUI();
	if (comp != null) {
	    // Added once per setBean call, and only when the bean exposes a Component view.
	    comp.addComponentListener(getComponentListener());
	}
    } // setBean

    /*
     * The following set of methods will report exceptions (or errors) in case
     * of the arising of processing errors.
     */
    public static void notifyException(String s) {
	String messages[] = new String[1];
	messages[0] = s;
	Frame f = new Frame();
	f.pack();
	new InformationDialog(f, "Fatal Error", messages);
    } // notifyException

    public void notifyException(Throwable e, String task) {
	new ExceptionReporter(e, task);
    } // notifyException

    /**
     * In order to extract the user interface part of the bean, we must 
     * use a Beans.getInstanceOf call.
     */
    private Component getBeanUI() {
	// Beans.isInstanceOf is used instead of instanceof so that a bean can present a Component view
	// through Beans.getInstanceOf.
	if (Beans.isInstanceOf(bean, Component.class)) {
	    return (Component) Beans.getInstanceOf(bean, Component.class);
	} else {
	    return null;
	}

    } // getBeanUI

    /**
     * Native method for showing the out of place window.
     */
    public native void oleShowWindow(boolean shown);

    /**
     * Native method for relinquishing native resources.
     */
    protected native void nativeRelease();

    /**
     * Native method signalling that the bean's view has changed.
     */
    public native void viewChanged();


    /* Native notification of a component resize. */
    public native void onComponentResized(int x, int y, int rightClickTypeInitiator);

    private static Class classForName(String name) {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException e) {
	    // The checked exception becomes an Error, so the lazy class getters need no throws clause.
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
    
} // class OleBeanInterface

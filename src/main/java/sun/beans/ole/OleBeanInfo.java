package sun.beans.ole;

import java.awt.Component;
import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.VetoableChangeListener;
import java.util.Vector;

/**
 * This class implements the BeanInfo interface for the Ole Local Custom Control.
 * It is used to provide explicit information to the Bean internals.
 */
public class OleBeanInfo implements BeanInfo {

    /**
     * Introspector result that every BeanInfo getter of this class delegates to.
     */
    private BeanInfo beanInfo;

    private Class beanClass;

    public boolean uncrackEvent;

    private EventSetDescriptor defaultEvents[];
    private EventSetDescriptor extendedEvents[];

    private EventSetDescriptor propChange;  // null value stands for 'false'
    private EventSetDescriptor vetoChange;  // null value stands for 'false'

    /** Construct a BeanInfo class for OLE Local Controls. */
    public OleBeanInfo(Class beanClass)
	throws IntrospectionException {
	beanInfo = Introspector.getBeanInfo(beanClass);

	this.beanClass = beanClass;

	// analyze this bean
	Vector defaultSet = new Vector();
	Vector extendSet = new Vector();

	Vector handledProperties = new Vector();

	// Each event set ends up in exactly one place: propChange, vetoChange, defaultEvents or
	// extendedEvents. If several sets match the same change listener, the last one wins.
	EventSetDescriptor list[] = getEventSetDescriptors();
	for (int i = 0; i < list.length; i++) {

	    // Property change is tested first, so a listener type implementing both change listeners
	    // is recorded only as propChange.
	    if (isImplementorOf(list[i].getListenerType(), PropertyChangeListener.class)) {

		propChange = list[i];

	    } else if (isImplementorOf(list[i].getListenerType(), VetoableChangeListener.class)) {

		vetoChange = list[i];

	    } else {

		if (list[i].isInDefaultEventSet()) {
		    defaultSet.addElement(list[i]);
		} else {
		    extendSet.addElement(list[i]);
		}
	    } // if
	}

	// Left null rather than empty when no set falls into this group, so callers of the getters
	// must handle null.
	if (defaultSet.size() > 0) {
	    defaultEvents = new EventSetDescriptor[defaultSet.size()];
	    defaultSet.copyInto(defaultEvents);
	} // if

	if (extendSet.size() > 0) {
	    extendedEvents = new EventSetDescriptor[extendSet.size()];
	    extendSet.copyInto(extendedEvents);
	} // if

	// No bound property fix
	noBoundFix();
    } // OleBeanInfo()

    public BeanInfo[] getAdditionalBeanInfo() {
	return null;
    }

    public BeanDescriptor getBeanDescriptor() {
	return beanInfo.getBeanDescriptor();
    }

    public int getDefaultEventIndex() {
	return beanInfo.getDefaultEventIndex();
    }

    public int getDefaultPropertyIndex() {
	return beanInfo.getDefaultPropertyIndex();
    }

    public EventSetDescriptor[] getEventSetDescriptors() {
	return beanInfo.getEventSetDescriptors();
    }

    public Image getIcon(int iconKind) {
	return beanInfo.getIcon(iconKind);
    }

    public MethodDescriptor[] getMethodDescriptors() {
	return beanInfo.getMethodDescriptors();
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
	return beanInfo.getPropertyDescriptors();
    }

    /* Return the event sets that are in the default event set,
     * excluding property and vetoable change events, or null if there
     * are none. */
    public EventSetDescriptor[] getDefaultEventSetDescriptors() {
	return defaultEvents;
    }

    /* Return the event sets that are not in the default event set,
     * excluding property and vetoable change events, or null if there
     * are none. */
    public EventSetDescriptor[] getExtendedEventSetDescriptors() {
	return extendedEvents;
    }

    /* Return true/false according to the availability of the
     * PropertyChangeListener interface. */
    public boolean supportBoundProperties() {
	if(propChange == null) {
	    return false;
	} else {
	    return true;
	} // if
    }

    /* Return true/false according to the availability of the
     * VetoableChangeListener interface. */
    public boolean supportConstrainedProperties() {
	if(vetoChange == null) {
	    return false;
	} else {
	    return true;
	} // if
    }

    /* Return the Bean class described by this BeanInfo. */
    public Class getBeanClass() {
	return beanClass;
    }

    /* Return the Bean predefined Customizer class. */
    public Class getCustomizerClass() {
	return getBeanDescriptor().getCustomizerClass();
    }

    /* Return true if the descriptor describes an indexed property. */
    public boolean isPropertyIndexed(PropertyDescriptor descriptor) {
	return (descriptor instanceof IndexedPropertyDescriptor);
    }

    /* Determine if the Bean will display something on the screen. */
    public boolean isVisible() {
	// check if the bean is a subclass of Component
	Class clazz = beanClass;
	// Walks only the superclass chain. For an interface, getSuperclass returns null, so the result
	// is false.
	do {
	    if (clazz == Component.class) {
		return true;
	    }

	    clazz = clazz.getSuperclass();
	} while (clazz != null);
	return false;
    }

    /**
     * Must run after the event scan, because it relies on propChange. If the bean offers property
     * change listeners but no property is marked bound, it marks every property bound.
     */
    private void noBoundFix() {
	if (propChange == null) {
	    return;
	}

	PropertyDescriptor descs[] = getPropertyDescriptors();

	boolean hasBound = false;
	for (int x = 0; x < descs.length; x++) {
	    // A single bound property is enough to leave all descriptors unchanged.
	    hasBound = descs[x].isBound();
	    if (hasBound == true) { 
		return;
	    }
	}
	// Property Bound 
	// notification present, but no property is marked as "Bound"; make a fix.
	for (int x = 0; x < descs.length; x++) {
	    descs[x].setBound(true);
	}
    }

    private boolean isPropertyNotification(EventSetDescriptor desc) {
	Class propertyChange, vetoableChange;
	try {
	    propertyChange = Class.forName("java.beans.PropertyChangeListener");
	    vetoableChange = Class.forName("java.beans.VetoableChangeListener");
	} catch (Exception e) {
	    new InformationDialog(null, "Fatal Error", "Cannot find listener classes");
	    return false;
	}

	if(isImplementorOf(desc.getListenerType(), propertyChange) ||
	   isImplementorOf(desc.getListenerType(), vetoableChange)) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * Searches the type, its superclasses and the interfaces each of them declares directly.
     * Superinterfaces of those interfaces are not searched, so a listener two interface levels
     * below classType is not matched.
     */
    private boolean isImplementorOf(Class listenerType, Class classType) {

	Class clazz = listenerType;

	while (clazz != null) {
	    if (clazz == classType) { return true; }

	    // search implemented interfaces
	    Class[] interfaces = clazz.getInterfaces();
	    for (int x = 0; x < interfaces.length; x++) {
		if (interfaces[x] == classType) {
		    return true;
		}
	    }

	    clazz = clazz.getSuperclass();
	}
	return false;
    }

    /**
     * Check whether the passed type is, or derives from, java.util.EventObject.
     */
    public boolean isSuitableForUncracking(Class listenerType) {
	try {
	    // EventObject is a class, so the match comes from the superclass chain of listenerType.
	    return isImplementorOf(listenerType, Class.forName("java.util.EventObject"));
	} catch (ClassNotFoundException e) {
	    return false;
	} // try
    } // isSuitableForUncracking

    /**
     * Provide distinctive String for the beanInfo; it indicates whether
     * the bean descriptor marks hidden state.
     */
    public String getInformationString() {
	Object result = beanInfo.getBeanDescriptor().getValue("hidden-state");
	// This is an identity comparison: a separate Boolean object holding true yields the second
	// string.
	if (result == Boolean.TRUE) {
	    return "{{CDG}} P";

	} else {
	    return "{{CDG}} C";

	}
    } // getInformationString()
} // class OleBeanInfo

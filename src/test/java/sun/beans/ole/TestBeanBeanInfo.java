/*
 * Gives TestBean's introspection explicitly: a bean descriptor with the hidden-state attribute
 * set, four event sets, and only the value property, which the Introspector uses in place of
 * reflecting on TestBean.
 */
package sun.beans.ole;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.beans.VetoableChangeListener;

/** Hidden state, an event set out of the default set, and the value not marked bound. */
public class TestBeanBeanInfo extends SimpleBeanInfo {
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor d = new BeanDescriptor(TestBean.class);
        d.setValue("hidden-state", Boolean.TRUE);
        return d;
    }

    public EventSetDescriptor[] getEventSetDescriptors() {
        try {
            // The item set is built first so it can be taken out of the default event set before
            // the array lists it.
            EventSetDescriptor item = new EventSetDescriptor(TestBean.class, "item", ItemListener.class, "itemStateChanged");
            item.setInDefaultEventSet(false);
            return new EventSetDescriptor[] {
                new EventSetDescriptor(TestBean.class, "action", ActionListener.class, "actionPerformed"), item,
                new EventSetDescriptor(TestBean.class, "propertyChange", PropertyChangeListener.class, "propertyChange"),
                new EventSetDescriptor(TestBean.class, "vetoableChange", VetoableChangeListener.class, "vetoableChange")};
        } catch (IntrospectionException e) {
            // Rethrown unchecked, because these overrides cannot declare IntrospectionException.
            throw new Error(e);
        }
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // Only value, found through getValue and setValue; the public fields are not listed
            // here.
            return new PropertyDescriptor[] {new PropertyDescriptor("value", TestBean.class)};
        } catch (IntrospectionException e) {
            throw new Error(e);
        }
    }
}

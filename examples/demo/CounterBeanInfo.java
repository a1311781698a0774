/*
 * Tells bean tools, through the bean descriptor, that Counter beans are edited with
 * CounterCustomizer.
 */
package demo;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

/** Names the counter's customizer. */
public class CounterBeanInfo extends SimpleBeanInfo {
    public BeanDescriptor getBeanDescriptor() {
        return new BeanDescriptor(Counter.class, CounterCustomizer.class);
    }
}

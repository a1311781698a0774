/*
 * A Serializable bean whose public fields act as plain properties. Each change to value goes first
 * to vetoable listeners and then to bound ones, and fire sends an action event. Action listeners
 * are chained with AWTEventMulticaster, while the item listener methods do nothing, so only the
 * methods an item event set needs are present. Ext saves just its size through Externalizable.
 */
package sun.beans.ole;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

/** A bean of the class path: public fields, a constrained and bound value, an action event. */
public class TestBean implements Serializable {
    public int size = 3;
    public boolean loud;
    public short level;
    public String name;
    private int value;
    private PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private VetoableChangeSupport vetoes = new VetoableChangeSupport(this);
    /**
     * Transient, so listeners are never written; a loaded bean starts with none.
     */
    private transient ActionListener action;

    public int getValue() {
        return value;
    }

    public void setValue(int v) throws PropertyVetoException {
        // A refusing listener throws PropertyVetoException here, before value changes.
        vetoes.fireVetoableChange("value", value, v);
        // The old value is evaluated before the assignment: with value 5 and v 6 this fires 5 to 6
        // and leaves value at 6.
        changes.firePropertyChange("value", value, value = v);
    }

    public String describe(int n, String s) {
        // describe(2, "x") gives "x2".
        return s + n;
    }

    public void fire() {
        // Without a listener no event is built.
        if (action != null) {
            action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "fire"));
        }
    }

    public void addActionListener(ActionListener l) {
        // With no listener yet, the multicaster returns l itself.
        action = AWTEventMulticaster.add(action, l);
    }

    public void removeActionListener(ActionListener l) {
        action = AWTEventMulticaster.remove(action, l);
    }

    public void addItemListener(ItemListener l) {
    }

    public void removeItemListener(ItemListener l) {
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        changes.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        changes.removePropertyChangeListener(l);
    }

    public void addVetoableChangeListener(VetoableChangeListener l) {
        vetoes.addVetoableChangeListener(l);
    }

    public void removeVetoableChangeListener(VetoableChangeListener l) {
        vetoes.removeVetoableChangeListener(l);
    }

    /** A bean that saves itself. */
    public static class Ext implements Externalizable {
        public int size;

        /**
         * Writes only size, which readExternal reads back in the same order.
         */
        public void writeExternal(ObjectOutput out) throws IOException {
            out.writeInt(size);
        }

        public void readExternal(ObjectInput in) throws IOException {
            size = in.readInt();
        }
    }
}

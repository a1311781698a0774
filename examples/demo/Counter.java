package demo;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.event.ActionEvent;

/** A button that counts its clicks: an action event and a change of the bound property count each. */
public class Counter extends Button {
    private int count;

    public Counter() {
        super("0");
        // Without this mask processActionEvent would not run while no action listener is
        // registered.
        enableEvents(AWTEvent.ACTION_EVENT_MASK);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        int old = this.count;
        this.count = count;
        setLabel(String.valueOf(count));
        // The old value is read before the field changes. Equal values fire no event.
        firePropertyChange("count", old, count);
    }

    public void click() {
        dispatchEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getLabel()));
    }

    protected void processActionEvent(ActionEvent e) {
        // The count rises before listeners hear the click, so they see the new count.
        setCount(count + 1);
        super.processActionEvent(e);
    }
}

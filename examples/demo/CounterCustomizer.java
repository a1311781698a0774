/*
 * A customizer panel for a Counter: setObject binds the counter and shows its count, and Enter in
 * the field writes the parsed number back to it.
 */
package demo;

import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Customizer;

/** Sets the count when Enter is pressed in its field. */
public class CounterCustomizer extends Panel implements Customizer, ActionListener {
    private Counter counter;
    private TextField field = new TextField(6);

    public CounterCustomizer() {
        add(new Label("Count:"));
        add(field);
        field.addActionListener(this);
    }

    public void setObject(Object bean) {
        counter = (Counter) bean;
        field.setText(String.valueOf(counter.getCount()));
    }

    /**
     * Needs setObject first; non-numeric text throws NumberFormatException. The customizer then
     * fires its own count change for its own listeners.
     */
    public void actionPerformed(ActionEvent e) {
        int old = counter.getCount();
        counter.setCount(Integer.parseInt(field.getText().trim()));
        firePropertyChange("count", old, counter.getCount());
    }
}

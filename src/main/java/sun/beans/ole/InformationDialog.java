/*
 * Builds non-modal dialogs: the one- and many-message constructors stack the lines in one column
 * and funnel into the content constructor, which lays the content over a bottom button and shows
 * the dialog at once.
 */
package sun.beans.ole;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows a message, line by line, with an OK button that closes it.
 */
class InformationDialog extends Dialog implements ActionListener {
	public InformationDialog(Frame frame, String title, String message) {
		this(frame, title, new String[] { message });
	}

	public InformationDialog(Frame frame, String title, String[] messages) {
		this(frame, title, lines(messages), "OK");
	}

	/* Shows the content above a button that closes the dialog. */
	InformationDialog(Frame frame, String title, Component content, String button) {
		// Non-modal, so the constructor returns while the dialog stays up; pack sizes it before it
		// is shown.
		super(frame, title, false);
		add(content, BorderLayout.CENTER);
		Button b = new Button(button);
		b.addActionListener(this);
		Panel p = new Panel();
		p.add(b);
		add(p, BorderLayout.SOUTH);
		pack();
		setVisible(true);
	}

	private static Panel lines(String[] messages) {
		// Zero rows with one column: each message gets its own row, and an empty array leaves only
		// the button.
		Panel p = new Panel(new GridLayout(0, 1));
		for (int i = 0; i < messages.length; i++) {
			p.add(new Label(messages[i]));
		}
		return p;
	}

	public void actionPerformed(ActionEvent e) {
		dispose();
	}
}

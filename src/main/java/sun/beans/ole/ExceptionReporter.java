/*
 * Shows a throwable's stack trace in a read-only AWT window whose title names the failed
 * operation, and disposes of the window when its single button is pressed.
 */
package sun.beans.ole;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class ExceptionReporter extends Frame implements ActionListener {
	
	/**
	 * The window is packed and shown by the constructor itself; a null throwable shows placeholder
	 * text instead of a trace.
	 */
	public ExceptionReporter(Throwable t, String op) {
		textArea.setEditable(false);
	 		
		this.add(textArea,BorderLayout.CENTER);
		Button btnResume = new Button("Click to resume");
		btnResume.addActionListener(this);
		Panel p = new Panel();
		p.add(btnResume);
		this.add(p,BorderLayout.SOUTH);
		this.setTitle("Uncaught Java Exception while "+op);
		// The trace is printed into an in-memory buffer and turned into text with the platform
		// default charset.
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(text);
		if(t!= null) {
			t.printStackTrace(out);
			textArea.setText(text.toString());
		}else {
			textArea.setText("Null exception");
		}
		
		this.pack();
		this.show();
		
	}
	/**
	 * Field initializers run before the constructor body, so textArea already exists when the
	 * constructor uses it, even though it is declared further down.
	 */
	private TextArea textArea = new TextArea(17,80);
	public void actionPerformed(ActionEvent ae) {
		dispose();	
	}	
}

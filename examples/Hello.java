import java.applet.Applet;
import java.awt.Graphics;

/** An applet that greets whom the page's "who" parameter names. */
public class Hello extends Applet {
    public void start() {
        // A page without the "who" parameter shows "Hello, null".
        showStatus("Hello, " + getParameter("who"));
    }

    public void paint(Graphics g) {
        // Without a "who" parameter this draws "Hello, null!".
        g.drawString("Hello, " + getParameter("who") + "!", 20, 30);
    }
}

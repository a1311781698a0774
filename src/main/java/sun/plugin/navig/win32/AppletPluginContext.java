package sun.plugin.navig.win32;

import java.net.URL;

import sun.plugin.ActivatorAppletContext;
import sun.plugin.AppletViewer;

/**
  * The default stub for loading the Java Plugin.
  *
  * An applet viewer context
  */
public class AppletPluginContext extends ActivatorAppletContext
{

  /**
   * Stays -1 until the constructor sets it; keys every native PluginContext call to this plugin
   * instance.
   */
  int id = -1;

  /**
     * create an applet viewer context for the given plugin instance.
     */
  public AppletPluginContext(int id)
  {
    super();
    this.id = id;
  }

  /**
     * Replaces the Web page currently being viewed with the the given URL.  For an applet context which does not represent a web page, this method has no effect.
     *
     * @param url the URL.
     */
  public void showDocument(URL url)
  {
    // With no target the whole browser window, "_top", is replaced.
    showDocument(url, "_top");

  }

  /**
     * Replaces the Web page currently being viewed with the the given URL in the specified target window. For an applet context which does not represent a web page, this method has no effect.
     *
     * @param url the URL.
     * @param target the target frame, etc., _parent, _top, etc.
     */
  public void showDocument(URL url, String target)
  {
    // The URL is passed to the native side as text, keyed by this instance id.
    PluginContext.showDocument(id, url.toString(), target);
  }

  /**
     * Shows the message on the status bar of the web page being viewed. In a Java device, displays a message to the user that is currently running the applet.
     *
     * The message is usually short and will be removed when the next message is shown.
     *
     * @param the status message.
     */
  public void showStatus(String status)
  {
    // Every status text carries the localized "status" prefix.
    PluginContext.showStatus(id, AppletViewer.getMessage("status") + status);
  }

}//class

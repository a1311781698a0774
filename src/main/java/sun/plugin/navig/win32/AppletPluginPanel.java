/*
 * Applet viewer panel embedded in a browser window: it reads parameters from its plugin object's
 * attribute table, reports status and errors on the native status bar for its instance id, and
 * starts or stops the applet only when Java is enabled.
 */
package sun.plugin.navig.win32;

import java.awt.Panel;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import sun.plugin.AppletViewer;

class AppletPluginPanel extends AppletViewer implements PluginPanel
{

  URL oldDocURL;
  Hashtable atts;
  int id;
  boolean javaEnabled = true;

  /**
     * Create an applet viewer
     */
  AppletPluginPanel(Hashtable atts, int id, URL docURL,
    boolean javaEnabled)
  {
    super(new AppletPluginContext(id));
    this.atts = atts;
    this.id = id;
    this.oldDocURL = docURL;
    this.javaEnabled = javaEnabled;

    this.setDocumentBase(docURL);

    // a '|' in the document URL stands for ':'
    StringBuffer buffer = new StringBuffer(docURL.toString());
    int pipePos = docURL.toString().indexOf("|");
    if (pipePos >= 0)
    {
      buffer.setCharAt(pipePos, ':');
      try
      {
        URL newDocURL = new URL(docURL, buffer.toString());
        this.setDocumentBase(newDocURL);
      }
      catch (MalformedURLException e) {}
    }
    super.initProperties();
  }

  public void showAppletStatus(String status)
  {
    if (status != null)
    {
      String name = this.getName();
      if (name != null)
        PluginContext.showStatus(id, AppletViewer.getMessage("status_applet") +
          name + " " + status);
      else
        PluginContext.showStatus(id, AppletViewer.getMessage("status_applet") +
          status);
    }
  }

  /**
     * Handles errors generated while running the viewed applet.
     */
  public void showAppletException(Throwable t)
  {
    if (t != null)
    {
      // The exception text goes to the status bar and the stack trace is also printed to standard
      // error.
      PluginContext.showStatus(id, AppletViewer.getMessage("status_exception") +
        t.toString());
      t.printStackTrace();
    }
  }

  public Panel getPanel()
  {
    return this;
  }

  public String getWaitingMessage()
  {
    if (javaEnabled)
      return AppletViewer.getMessage("loading") + AppletViewer.getMessage("java_applet") + " ...";
    else
      return AppletViewer.getMessage("java_not_enabled") + " ...";
  }

  public Object getJavaObject()
  {
    return getViewedObject();
  }

  /**
   * With Java disabled, starting and stopping the panel both do nothing.
   */
  public synchronized void startPanel()
  {
    if (javaEnabled)
    {
      this.init();
    }
  }

  public synchronized void stopPanel()
  {
    if (javaEnabled)
    {
      this.onClose(-1);
    }
  }

  // parameters come from the plugin's attribute table
  protected String getParameterFromHTML(String name)
  {
    // The name is lowercased because PluginObject stores attribute keys in lowercase, so lookups
    // ignore case; a missing attribute gives null.
    return (String) atts.get(name.toLowerCase());
  }

} // class

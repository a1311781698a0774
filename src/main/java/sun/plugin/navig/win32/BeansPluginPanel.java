/*
 * Viewer panel that runs a JavaBean rather than an applet: it mirrors AppletPluginPanel but uses a
 * bean context, bean status and loading messages, and a component built by BeansViewer through the
 * given class loader.
 */
package sun.plugin.navig.win32;

import java.applet.Applet;
import java.awt.Panel;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import sun.applet.AppletClassLoader;
import sun.plugin.AppletViewer;
import sun.plugin.BeansViewer;

/**
  * BeansPluginPanel is to run JavaBeans in the Java Plugin
  */
class BeansPluginPanel extends AppletViewer implements PluginPanel
{
  URL oldDocURL;
  Hashtable atts;
  int id;
  boolean javaEnabled = true;

  /**
     * Create an applet viewer
     */
  BeansPluginPanel(Hashtable atts, int id, URL docURL, boolean javaEnabled)
  {
    // BeansPluginContext returns null for getApplet and getApplets, so a bean sees no other
    // applets on the page.
    super(new BeansPluginContext(id));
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

    super.initProperties();//initialize parameters
  }

  /**
   * Replaces the viewer's own applet creation: the object comes from BeansViewer, which receives
   * this panel and the loader.
   */
  protected Applet createApplet(AppletClassLoader cl)
    throws ClassNotFoundException, IllegalAccessException,
    IOException, InstantiationException, InterruptedException
  {
    return BeansViewer.createJavaBeanComponent(this, cl);
  }

  public void showAppletStatus(String status)
  {
    if (status != null)
    {
      String name = this.getName();
      if (name != null)
        PluginContext.showStatus(id, AppletViewer.getMessage("status_bean") +
          name + " " + status);
      else
        PluginContext.showStatus(id, AppletViewer.getMessage("status_bean") +
          status);
    }
  }

  public String getWaitingMessage()
  {
    if (javaEnabled)
      return AppletViewer.getMessage("loading") + AppletViewer.getMessage("java_bean") + " ...";
    else
      return AppletViewer.getMessage("java_not_enabled") + " ...";
  }

  public Panel getPanel()
  {
    return this;
  }

  public Object getJavaObject()
  {
    return getViewedObject();
  }

  /**
   * Start and stop are both skipped when Java is disabled; stopping passes -1 to onClose.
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
    // Keys are matched in lowercase, the form in which PluginObject stores them.
    return (String) atts.get(name.toLowerCase());
  }
}

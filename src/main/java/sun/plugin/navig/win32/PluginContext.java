/*
 * Creates plugin objects by MIME type and keeps them in a static table keyed by instance id, so
 * they can all be stopped at shutdown; the native methods pass document and status requests for an
 * id to the browser.
 */
package sun.plugin.navig.win32;

import java.util.Enumeration;
import java.util.Hashtable;

import sun.plugin.AppletViewer;

public class PluginContext
{

  private PluginContext() {}

  static Hashtable inst2plugin = new Hashtable(10);

  static PluginObject createPluginObject(String mimeType, String[] names, String[] values, int id)
  {

    PluginObject plugin;

    // Only these three bean types, compared without case, get a bean plugin; every other type,
    // including other bean versions, gets an applet plugin.
    if (mimeType.equalsIgnoreCase("application/x-java-bean;version=1.1.1") || mimeType.equalsIgnoreCase("application/x-java-bean;version=1.1") || mimeType.equalsIgnoreCase("application/x-java-bean"))
    {

      plugin = new BeansPluginObject(names, values, id, AppletViewer.javaEnabled);

    }
    else
    {

      plugin = new AppletPluginObject(names, values, id, AppletViewer.javaEnabled);

    }

    // A second object created with the same id replaces the first one in the table.
    inst2plugin.put(new Integer(id), plugin);
    return plugin;
  }

  static void cleanUp()
  {

    synchronized (inst2plugin)
    {
      Enumeration objs = inst2plugin.elements();

      while (objs.hasMoreElements())
      {

        PluginObject plugin = (PluginObject) objs.nextElement();

        if (plugin != null)
        {

          plugin.stopPlugin();
        }

      }

      inst2plugin.clear();

      //allow sometime for the viewer to shutdown
      try
      {
        Thread.yield();
        // This pause of about one second happens while the table's lock is still held.
        Thread.sleep(1000);
        Thread.yield();

      }
      catch (Exception e) {}

    }

  }

  static native void showDocument(int id, String url, String target);
  static native void showStatus(int id, String message);
}

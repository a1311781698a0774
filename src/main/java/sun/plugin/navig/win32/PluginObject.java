/*
 * Base for one plugin instance on a page: it stores the tag attributes with lowercase keys, owns
 * the embedded frame and the viewer panel, and shows the panel once both exist. setWindow and
 * setDocumentURL may arrive in either order, since each calls startPlugin, which does nothing
 * until frame and panel are both present; stopPlugin tears them down and drops the instance from
 * PluginContext's table.
 */
package sun.plugin.navig.win32;

import java.awt.Frame;
import java.awt.Panel;
import java.net.URL;
import java.util.Hashtable;

import sun.plugin.navig.URLDecoder;

abstract class PluginObject
{

  PluginFrame frame;
  PluginPanel panel;
  URL documentURL;
  int id = -1;
  boolean javaEnabled = true;

  Hashtable atts = new Hashtable(20);

  int handle;

  PluginObject(String[] names, String[] values, int id, boolean javaEnabled)
  {
    // names and values are parallel arrays, so values needs at least as many entries as names; a
    // later name differing only in case overwrites an earlier one.
    for (int i = 0; i < names.length; i++)
    {
      atts.put(names[i].toLowerCase(), values[i]);

    }

    this.id = id;
    this.javaEnabled = javaEnabled;

  }

  PluginFrame createFrame(int windowHandle, int id, int width, int height)
  {
    return new PluginFrame(windowHandle, id, width, height);
  }

  abstract PluginPanel createPanel(URL documentURL, boolean javaEnabled);

  Frame setWindow(int windowHandle)
  {

    // The same handle again keeps the current frame; a repeated 0 therefore returns null.
    if (handle == windowHandle)
    {
      return frame;
    }

    if (frame != null)
    {
      if (panel != null)
      {
        frame.remove(panel.getPanel());
      }

      frame.dispose();
    }

    frame = null;
    handle = windowHandle;

    // A handle of 0 only discards the old frame and creates none.
    if (windowHandle != 0)
    { //create frame

      frame = createFrame(windowHandle, id,
        size("width"), size("height"));

      startPlugin();
    }

    return frame;
  }

  void startPlugin()
  {
    if ((frame != null) && (panel != null))
    {
      Panel pluginPanel = panel.getPanel();

      if (pluginPanel != null)
      {
        frame.add(pluginPanel);
        frame.setVisible(true);
      }

      panel.startPanel();
    }
  }

  void stopPlugin()
  {

    if (panel != null)
    {

      if (frame != null)
        frame.setVisible(false);

      if (panel.isActive())
        panel.stopPanel();

      //allow some time before dispose
      try
      {
        Thread.yield();
        // Gives the stopping viewer about 0.2 seconds before its frame is disposed.
        Thread.sleep(200); //give 0.2 second
        Thread.yield();
      }
      catch (Throwable t)
      {
        //if interrupted, try dispose anyway
      }

      if (frame != null)
      {
        frame.removeAll();
        frame.dispose();
      }

      panel = null;
      frame = null;
    }
    else if (frame != null)
    {
      frame.dispose();
      frame = null;
    }

    PluginContext.inst2plugin.remove(new Integer(id));

  }

  synchronized void setDocumentURL(String url)
  {

    String loc = URLDecoder.decode(url);

    try
    {
      documentURL = new URL(loc);

      if (panel == null)
      {

        // The panel is built only on the first URL that parses; later calls reuse it, and
        // notifyAll wakes any thread waiting on this object's monitor.
        panel = createPanel(documentURL, javaEnabled);
        notifyAll();
      }

      startPlugin();

    }
    catch (Throwable x)
    {
      x.printStackTrace();
    }

  }

  /* A size in pixels, or -1 for a percentage or none: the browser's window gives that one. */
  int size(String key)
  {
    try
    {
      // A missing attribute also lands in the catch, since parsing null throws
      // NumberFormatException; "400" gives 400 and "50%" gives -1.
      return Integer.parseInt(getParameter(key));
    }
    catch (NumberFormatException e)
    {
      return -1;
    }
  }

  public String getParameter(String key)
  {
    return (String) atts.get(key.toLowerCase());
  }

  boolean isActive()
  {
    return (panel != null) ? panel.isActive() : false;
  }

  Frame getFrame()
  {

    return frame;

  }

  void setFocus()
  {
    if (frame != null)
    {
      frame.requestFocus();
    }
  }

}

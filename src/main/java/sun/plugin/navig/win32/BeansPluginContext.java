package sun.plugin.navig.win32;

import java.applet.Applet;
import java.util.Enumeration;

/**
  * The default stub for loading the Java Plugin.
  *
  * An applet viewer context
  */
public class BeansPluginContext extends AppletPluginContext
{

  public BeansPluginContext(int id)
  {
    super(id);
  }

  /**
     * Finds and returns the applet in the document represented by this applet context with the given name.
     */
  public Applet getApplet(String name)
  {
    return null;
  }

  /**
     * Finds and returns all the applets in the document represented by this applet context.
     */
  public Enumeration getApplets()
  {
    return null;
  }

}//class

/*
 * Plugin object for ordinary applets: it hands its attribute table and instance id to a new
 * AppletPluginPanel.
 */
package sun.plugin.navig.win32;

import java.net.URL;

class AppletPluginObject extends PluginObject
{

  AppletPluginObject(String[] names, String[] values, int id, boolean javaEnabled)
  {
    super(names, values, id, javaEnabled);
  }

  PluginPanel createPanel(URL documentBase, boolean javaEnabled)
  {
    return new AppletPluginPanel(atts, id, documentBase, javaEnabled);
  }

}

/*
 * Plugin object for JavaBeans: it hands its attribute table and instance id to a new
 * BeansPluginPanel.
 */
package sun.plugin.navig.win32;

import java.net.URL;

class BeansPluginObject extends PluginObject
{

  public BeansPluginObject(String[] names, String[] values, int id, boolean javaEnabled)
  {
    super(names, values, id, javaEnabled);
  }

  PluginPanel createPanel(URL documentBase, boolean javaEnabled)
  {
    return new BeansPluginPanel(atts, id, documentBase, javaEnabled);
  }
}

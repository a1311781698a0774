/*
 * Operations a plugin object needs from its viewer: the AWT panel to embed, page URLs, state, and
 * start and stop.
 */
package sun.plugin.navig.win32;

import java.awt.Panel;
import java.net.URL;

interface PluginPanel
{

  public Panel getPanel();
  public URL getDocumentBase();
  public URL getCodeBase();
  public String getName();
  public Object getJavaObject();
  public boolean isActive();
  public void startPanel();
  public void stopPanel();

}

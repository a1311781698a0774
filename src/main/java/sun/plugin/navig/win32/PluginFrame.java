/*
 * Embedded frame wrapping a native window handle; it lays out the plugin panel with BorderLayout
 * on a white background.
 */
package sun.plugin.navig.win32;

import java.awt.BorderLayout;
import java.awt.Color;

import sun.awt.windows.WEmbeddedFrame;

class PluginFrame extends WEmbeddedFrame
{

  int id;

  PluginFrame(int windowHandle, int id, int width, int height)
  {
    super(windowHandle);
    this.id = id;
    setLayout(new BorderLayout());
    setBackground(Color.white);
    // A negative width or height, which PluginObject.size returns for non-numeric values, keeps
    // the frame's current dimension.
    setSize(width < 0 ? getWidth() : width, height < 0 ? getHeight() : height);
  }

}

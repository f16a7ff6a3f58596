/*
 * A JMenu that, as a MinimalMenuInterface, can be passed to addMenu.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Util.MinimalMenuInterface;

import javax.swing.JMenu;

public class ViewportSubMenu extends JMenu implements MinimalMenuInterface
{
   public ViewportSubMenu(String name, boolean b) {
      super(name, b);
   }
}

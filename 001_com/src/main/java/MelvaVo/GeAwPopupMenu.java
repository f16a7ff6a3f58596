/*
 * Popup that lists the integration tools, with its label shown in a titled border.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class GeAwPopupMenu extends JPopupMenu
{
  final GeAwController controller;

  public GeAwPopupMenu(GeAwController controller, String label)
  {
    super(label);
    this.controller = controller;
    setBorder(BorderFactory.createTitledBorder(getLabel()));
  }

  @Override
  public void show(Component component, int x, int y)
  {
    // Reapplies the current look and feel to the menu and all its items each time, before it is
    // shown.
    SwingUtilities.updateComponentTreeUI(this);
    super.show(component, x, y);
  }
}

/*
 * JLabel that reapplies the theme's info font color after every updateUI call, so a look-and-feel
 * change does not reset the foreground.
 */
package Viewer.Preferences;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import javax.swing.JLabel;

class UnsupportedProtocolLabel extends JLabel
{
  UnsupportedProtocolLabel(final LayoutProtocolsPane layoutProtocolsPane, final String label)
  {
    super(label);
    owner = layoutProtocolsPane;
  }

  @Override
  public void updateUI()
  {
    super.updateUI();
    setForeground(SyrobexTheme.getInfoEnableFontColor());
  }
  
  final LayoutProtocolsPane owner;
}

/*
 * Combo box whose list setItems replaces in full. Each look-and-feel update reapplies the renderer
 * and a background that ThemeUtils.dimIntensity derives from a fresh panel's background.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class SourceComboBox extends JComboBox
{
   public void setItems(List filters)
   {
      super.setModel(new DefaultComboBoxModel(new Vector(filters)));
   }
   
   public void updateUI()
   {
      super.updateUI();
      this.setRenderer(new SourceComboRenderer(this));
      this.setBackground(ThemeUtils.dimIntensity(new JPanel().getBackground(), 0.1f));
   }
}

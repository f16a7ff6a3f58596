/*
 * Keeps the attribute checkbox, its value combo and the panel's model in step whenever the box is
 * toggled.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

class CheckBoxListener implements ActionListener
{
   final JCheckBox checkBox;
   final JComboBox combo;
   final TemplateAttributesPanel panel;
   
   CheckBoxListener(TemplateAttributesPanel panel, JCheckBox checkBox, JComboBox combo)
   {
      super();
      this.panel = panel;
      this.checkBox = checkBox;
      this.combo = combo;
   }
   
   public void actionPerformed(ActionEvent e)
   {
      panel.checked = checkBox.isSelected();
      // The model is updated before the combo is disabled and the message refreshed, so
      // refreshMessage validates the new state.
      panel.source.setAttributeValue(
         panel.checked,
         (String) combo.getSelectedItem());
      combo.setEnabled(panel.checked);
      panel.refreshMessage();
   }

}

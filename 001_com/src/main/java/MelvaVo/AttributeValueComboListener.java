/*
 * Writes the newly selected combo value to the panel's model, keeping the panel's current checked
 * flag, and then refreshes the panel's status message.
 */
package MelvaVo;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class AttributeValueComboListener implements ItemListener
{
   final TemplateAttributesPanel panel;
   
   AttributeValueComboListener(TemplateAttributesPanel panel)
   {
      super();
      this.panel = panel;
   }
   
   public void itemStateChanged(ItemEvent e)
   {
      panel.source.setAttributeValue(panel.checked,(String) panel.valueCombo.getSelectedItem());
      panel.refreshMessage();
   }

}

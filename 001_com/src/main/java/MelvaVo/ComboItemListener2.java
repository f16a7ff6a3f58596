package MelvaVo;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Pushes each combo change to the source along with the current checked state, then refreshes the
 * message.
 */
class ComboItemListener2 implements ItemListener
{
   final TemplateAttributesPanel panel;
   
   ComboItemListener2(TemplateAttributesPanel panel)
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

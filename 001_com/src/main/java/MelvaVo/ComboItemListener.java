/*
 * Writes the editor's combo choice into its table item each time an entry becomes selected;
 * deselection events are ignored.
 */
package MelvaVo;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

// commit any editing before continuing!
class ComboItemListener implements ItemListener
{
   final SourceCellEditor owner;
   
   ComboItemListener(SourceCellEditor owner)
   {
      this.owner = owner;
   }
   
   public void itemStateChanged(ItemEvent evt)
   {
      if (evt.getStateChange() == ItemEvent.SELECTED)
      {
         owner.commitEdit();
      }
   }
}

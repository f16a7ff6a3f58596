/*
 * Reacts to a node's selection change by showing or hiding the sub-row under it, or, for nodes
 * without series, by repainting the node's own row.
 */
package MelvaVo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ExpandChangeListener implements PropertyChangeListener
{
   final SourceListModel owner;
   
   ExpandChangeListener(SourceListModel owner)
   {
      this.owner = owner;
   }
   
   public void propertyChange(PropertyChangeEvent evt)
   {
      DataSourceNode element = (DataSourceNode)evt.getSource();
      
      // Handle drop down list population/propogation
      if (element.hasSeries())
      {
         // The sub-row is inserted at the position just below the node, and it is read back from
         // that same position when the node is deselected.
         int rowIndex = owner.indexOf(element) + 1;
         if (element.isSelected())
         {
            owner.insertAnimated(new SourceTableItem(element), rowIndex, true);
         }
         else 
         {
            // The row below must hold the SourceTableItem added at selection, or the cast fails.
            SourceTableItem editor = (SourceTableItem)owner.getValueAt(rowIndex, 0);
            owner.removeAnimated(editor, true);
         }
      }
      else 
      {
         owner.fireTableRowsUpdated(owner.indexOf(element), owner.indexOf(element));
      }
   }
}

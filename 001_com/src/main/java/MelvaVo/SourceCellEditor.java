/*
 * Table cell editor that shows one shared panel with a combo of a node's child sources and writes
 * the chosen source back into the row's node. The panel is refilled from the edited item each time
 * editing begins. Picking an entry and stopping the edit both commit through commitEdit.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class SourceCellEditor extends AbstractCellEditor implements TableCellEditor
{
   private SourceEditorPanel panel = new SourceEditorPanel();
   private SourceTableItem currentItem;
   
   public SourceCellEditor()
   {
      panel.addItemListener(new ComboItemListener(this));
   }

   /**
    * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
    */
   public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col)
   {
      if (value instanceof SourceTableItem)
      {
         currentItem = (SourceTableItem)value;
         panel.setItems(currentItem.getCheckItem().getDataSource().getChildren());
         panel.setSelectedItem(currentItem.getCheckItem().getSelection());
         return panel;
      }
      throw new IllegalArgumentException ("Only accepts FilterTableElement, received " + value);
   }

   /**
    * @see javax.swing.CellEditor#stopCellEditing()
    */
   public boolean stopCellEditing()
   {
      commitEdit();
      // The commit happens before the superclass notifies editing listeners, so they see the
      // updated selection.
      super.stopCellEditing();
      return true;
   }
   
   final void commitEdit()
   {
      // Null until the first edit begins, so any commit before then does nothing.
      if (currentItem != null)
      {
         currentItem.getCheckItem().setSelection(panel.getSelectedSource());
      }
   }
   

   /**
    * @see javax.swing.CellEditor#getCellEditorValue()
    */
   public Object getCellEditorValue()
   {
      return panel.getSelectedSource();
   }

   public void refreshUI()
   {
      SwingUtilities.updateComponentTreeUI(panel);
      
   }   
}

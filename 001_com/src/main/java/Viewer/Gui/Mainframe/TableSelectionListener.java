/*
 * Relays selection changes of one table to the search frame as a TableSelectionEvent naming that
 * table.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Table.TableSelectionEvent;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener
{
   final JTable table;
   final TableSelectionListenerFactory owner;

   TableSelectionListener(TableSelectionListenerFactory owner, JTable table)
   {
      this.owner = owner;
      this.table = table;
   }

   @Override
   public void valueChanged(ListSelectionEvent e)
   {
      // Events that arrive while a selection is still changing are skipped, so one event fires per
      // finished selection.
      if (e.getValueIsAdjusting())
      {
         return;
      }
      owner.searchFrame.fireEvent(new TableSelectionEvent(table));
   }
}

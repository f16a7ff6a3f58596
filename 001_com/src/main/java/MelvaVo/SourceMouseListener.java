/*
 * Toggles a data source's selection when the row of its node is left-clicked. Right clicks, clicks
 * on sub-rows and clicks outside any row change nothing.
 */
package MelvaVo;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class SourceMouseListener extends MouseAdapter
{
   public void mousePressed(MouseEvent e)
   {
      if (SwingUtilities.isLeftMouseButton(e))
      {
         onLeftClick(e);
      }
      else if (SwingUtilities.isRightMouseButton(e))
      {
         onRightClick(e);  
      }
   }

   private void onRightClick(MouseEvent e)
   {
      //do nothing
   }

   private void onLeftClick(MouseEvent event)
   {
      // Assumes the listener is registered on a DataSourceTable.
      DataSourceTable table = (DataSourceTable)event.getSource();
      final Point eventPoint = event.getPoint();
      final int row = table.rowAtPoint(eventPoint);
      final int col = table.columnAtPoint(eventPoint); 
      // A click below the last row gives row -1, for which the model returns null, so this test
      // fails and nothing happens.
      if (table.getValueAt(row, col) instanceof DataSourceNode)
      {
         DataSourceNode element = (DataSourceNode)table.getValueAt(row, col);
         table.setSelected(!element.isSelected(), element.getDataSource());
      }
   }
}

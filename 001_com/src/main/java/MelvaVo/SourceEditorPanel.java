/*
 * Panel that holds a single source combo box, indented to the right of a small gray elbow line
 * painted at its left edge. It passes item lists, selection and item listeners on to the combo.
 */
package MelvaVo;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JPanel;

import com.syrobex.viewer.datasource.DataSourceMatcher;

class SourceEditorPanel extends JPanel
{
   private static final int LINE_X_END = 20;
   private SourceComboBox combo;
   
   public SourceEditorPanel()
   {
      combo = new SourceComboBox();
      // The 22 px horizontal gap places the combo just past the line, which ends at x = 20.
      setLayout(new FlowLayout(FlowLayout.LEFT, LINE_X_END + 2, 0));
      add(this.combo);
   }
   
   protected void paintComponent(Graphics graphics)
   {
      super.paintComponent(graphics);
      graphics.setColor(Color.GRAY);
      // Draws a vertical line at x = 10 from the top down to half the height, then a horizontal
      // line from there to x = 20, forming an L connector.
      graphics.drawLine(LINE_X_END - 10, 0, LINE_X_END  - 10, this.getHeight()/2);
      graphics.drawLine(LINE_X_END - 10, this.getHeight()/2, LINE_X_END, this.getHeight()/2);
   }
   
   public void setItems(List filters)
   {
      combo.setItems(filters);
   }

   public void setSelectedItem(Object item)
   {
      combo.setSelectedItem(item);
   }

   public DataSourceMatcher getSelectedSource()
   {
      return (DataSourceMatcher)combo.getSelectedItem();
   }

   public void addItemListener(ItemListener listener)
   {
      combo.addItemListener(listener);
   }

   public void removeItemListener(ItemListener listener)
   {
      combo.removeItemListener(listener);
   }
   
   /**
    * Loads the children of the item's node as entries and selects the node's current selection.
    */
   public void setItem(SourceTableItem toUpdate)
   {
      this.setItems(toUpdate.getCheckItem().getDataSource().getChildren());
      this.setSelectedItem(toUpdate.getCheckItem().getSelection());
   }
}

/*
 * Renders a Category table cell by passing its label to one shared default Swing renderer, so
 * category cells draw like plain text cells.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.table;

import com.syrobex.rwl.integration.multimethodreporting.addword.Category;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class CategoryTableCellRenderer implements TableCellRenderer {

   private DefaultTableCellRenderer mRenderer = new DefaultTableCellRenderer();

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      // The cell value must be a non-null Category; any other type throws ClassCastException, and
      // null fails on getLabel.
      Category category = (Category) value;
      return mRenderer.getTableCellRendererComponent(table, category.getLabel(), isSelected, hasFocus, row, column);
   }
}

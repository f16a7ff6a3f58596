/*
 * Renders Date cells of the queue table as text.
 */
package MelvaVo;

import com.syrobex.lib.dicomtools.DicomTagFormatterUtilities;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class DateCellRenderer extends DefaultTableCellRenderer {
  final ViewerContext frame;

  DateCellRenderer(ViewerContext frame) {
    super();
    this.frame = frame;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
    Date date = (Date) value;

    // A null date shows as "-"; any other date goes through formatDate with false, and the default
    // renderer draws the string with the usual selection and focus styling.
    return super.getTableCellRendererComponent(table, 
        (date == null) ? "-" : DicomTagFormatterUtilities.formatDate(date, false),
            isSelected, hasFocus, row, column);
  }
}

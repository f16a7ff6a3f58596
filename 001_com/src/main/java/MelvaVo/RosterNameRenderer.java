/*
 * Cell renderer that shows a RosterEntrySortKey as its entry's display name. A null cell keeps the
 * default rendering from the super call.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class RosterNameRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (null == value) {
            return this;
        }

        setText(((RosterEntrySortKey)value).getDisplayName());
        return this;
    }
}

/*
 * Table cell renderer that shows a roster presence value as the label and icon looked up through
 * RosterUtilities, on top of the default cell styling.
 */
package MelvaVo;

import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.roster.RosterUtilities;
import com.syrobex.viewer.im.roster.RosterUtilities.PresenceInfo;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class PresenceInfoRenderer extends DefaultTableCellRenderer{
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Sets selection and focus colours, border and font; the text it derives from value is
        // replaced below.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        PresenceInfo presenceInfo = RosterUtilities.getPresenceInfo((RosterPresence) value);
        setText(presenceInfo.getLabel());
        setIcon(presenceInfo.getIcon());
        return this;
    }
}

/*
 * Table cell renderer for a RosterPresenceSortKey cell. It builds a panel with the entry's
 * presence icon and display name on the leading side and its specialty, in a darker italic font,
 * filling the rest.
 */
package MelvaVo;

import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.roster.RosterUtilities;
import com.syrobex.viewer.im.roster.RosterUtilities.PresenceInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class RosterEntryRenderer extends DefaultTableCellRenderer {
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // An empty cell is drawn by this renderer exactly as the super call set it up.
        if (value == null) {
            return this;
        }

        // A new panel is built for each cell, with an 8-pixel gap between the name and the
        // specialty. Because the panel, not this renderer, is returned, its background must follow
        // the selection state by hand.
        JPanel panel = new JPanel(new BorderLayout(8, 0));
        panel.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        panel.setOpaque(true);
        JLabel presenceIconLabel = new JLabel();
        presenceIconLabel.setHorizontalAlignment(SwingConstants.LEADING);
        presenceIconLabel.setIconTextGap(9);
        // The value must be a RosterPresenceSortKey; any other type fails this cast.
        RosterItem entry = ((RosterPresenceSortKey) value).getEntry();
        PresenceInfo presenceInfo = RosterUtilities.getPresenceInfo(entry.getComputedRosterPresence());
        presenceIconLabel.setIcon(presenceInfo.getIcon());
        presenceIconLabel.setText(RosterUtilities.getDisplayName(entry));
        panel.add(presenceIconLabel, BorderLayout.BEFORE_LINE_BEGINS);

        JLabel specialtyLabel = new JLabel();
        String specialty = (String) ContactTableStructure.createSpecialtyAccessor().extract(entry);
        Font font = specialtyLabel.getFont();
        specialtyLabel.setFont(font.deriveFont(Font.ITALIC));
        // Starts from the foreground the super call chose for the current selection state, then
        // darkens it.
        specialtyLabel.setForeground(getForeground().darker());
        specialtyLabel.setText(specialty);
        panel.add(specialtyLabel, BorderLayout.CENTER);
        return panel;
    }
}

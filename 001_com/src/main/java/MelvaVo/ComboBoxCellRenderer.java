/*
 * Wraps a combo box's list renderer so each RosterGroupFilter is shown by its name, while reusing
 * the delegate's label for colours and selection state.
 */
package MelvaVo;

import com.syrobex.viewer.im.roster.RosterGroupFilter;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

class ComboBoxCellRenderer implements ListCellRenderer {
    final ListCellRenderer delegate;
    final RosterComboBox owner;

    ComboBoxCellRenderer(RosterComboBox rostercombobox, ListCellRenderer listcellrenderer) {
        owner = rostercombobox;
        delegate = listcellrenderer;
    }

    @Override
    public Component getListCellRendererComponent(JList jlist, Object value, int i, boolean flag, boolean flag1) {
        // The delegate must return a JLabel, or this cast fails.
        JLabel jlabel = (JLabel) delegate.getListCellRendererComponent(jlist, value, i, flag, flag1);
        RosterGroupFilter rostergroup = (RosterGroupFilter) value;
        // A null value, as when nothing is selected, renders as empty text.
        jlabel.setText(rostergroup == null ? "" : rostergroup.getName());
        Insets insets = jlabel.getInsets();
        // Keeps the label's current top, left and bottom insets, sets the right inset to 10 px,
        // and replaces any border it had.
        jlabel.setBorder(new EmptyBorder(insets.top, insets.left, insets.bottom, 10));
        return jlabel;
    }
}

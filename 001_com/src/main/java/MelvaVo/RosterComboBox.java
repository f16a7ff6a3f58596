package MelvaVo;

import com.syrobex.viewer.im.BorderlessComboBox;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ListCellRenderer;

/**
 * A combo box that renders RosterGroupFilters.
 */
public class RosterComboBox extends BorderlessComboBox {

    public RosterComboBox() {
        // The model must stay a DefaultComboBoxModel, because RosterGroupComboView.setRoster casts it to
        // one.
        super(new DefaultComboBoxModel<>());
        // The default renderer is wrapped so that each item shows its group name.
        setRenderer(wrapRenderer(getRenderer()));
        setOpaque(true);
    }

    private ListCellRenderer wrapRenderer(final ListCellRenderer delegate) {
        return new ComboBoxCellRenderer(this, delegate);
    }

}

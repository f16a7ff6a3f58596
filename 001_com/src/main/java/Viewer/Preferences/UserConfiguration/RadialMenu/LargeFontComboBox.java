/*
 * Combo box whose selected value is shown in a 20-point font, while the popup rows use the default
 * label font; the popup is sized to show every entry.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.im.BorderlessComboBox;

import java.awt.Font;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.ListCellRenderer;

public class LargeFontComboBox extends BorderlessComboBox {
    private static final float FONT_SIZE = 20f;

    public LargeFontComboBox(ImmutableList comboList) {
        super(new DefaultComboBoxModel(comboList.toArray()));
        Font font = getFont().deriveFont(FONT_SIZE);
        setFont(font);
        setRenderer(wrapRenderer(getRenderer()));
        // The row count equals the list size, so the popup lists all entries without scrolling.
        setMaximumRowCount(comboList.size());
        setOpaque(true);
    }

    private ListCellRenderer wrapRenderer(ListCellRenderer delegate) {
        Font font = new JLabel().getFont();
        return new FontListCellRenderer(this, delegate, font);
    }
}

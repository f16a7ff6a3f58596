/*
 * Delegates rendering to another list cell renderer, then sets a fixed font on popup rows while
 * leaving the combo box's own display cell untouched.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class FontListCellRenderer implements ListCellRenderer {
    final ListCellRenderer delegate;
    final Font font;
    final LargeFontComboBox comboBox;

    /**
     * The font is applied to every row with index 0 or more; Swing renders the closed combo's
     * display cell with index -1.
     */
    FontListCellRenderer(final LargeFontComboBox comboBox, ListCellRenderer delegate, Font font) {
        this.comboBox = comboBox;
        this.delegate = delegate;
        this.font = font;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // Assumes the delegate returns a JLabel.
        JLabel label = (JLabel)delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (index != -1) { // Don't modify the size of cell in the combo box
            label.setFont(font);
        }
        return label;
    }
}

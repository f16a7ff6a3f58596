package MelvaVo;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Combo box look for controls drawn on the dark image area: the arrow button and the popup list take
 * the combo box's own colours (set before the UI is installed) instead of the theme's.
 */
public class DarkComboBoxUI extends BasicComboBoxUI {

    @Override
    protected JButton createArrowButton() {
        JButton button = new BasicArrowButton(BasicArrowButton.SOUTH, comboBox.getBackground(), comboBox.getBackground(),
                comboBox.getForeground(), comboBox.getBackground());
        button.setName("ComboBox.arrowButton");
        return button;
    }

    /**
     * The selected row shows inverted, foreground on background.
     */
    @Override
    protected ComboPopup createPopup() {
        ComboPopup popup = super.createPopup();
        JList list = popup.getList();
        list.setBackground(comboBox.getBackground());
        list.setForeground(comboBox.getForeground());
        list.setSelectionBackground(comboBox.getForeground());
        list.setSelectionForeground(comboBox.getBackground());
        return popup;
    }
}

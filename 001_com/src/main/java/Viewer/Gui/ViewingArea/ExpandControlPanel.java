/*
 * Transparent, gap-free, left-aligned panel holding one button with a 4-pixel empty border;
 * enabling the panel enables that button.
 */
package Viewer.Gui.ViewingArea;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class ExpandControlPanel extends JPanel {
    private JButton button;

    public ExpandControlPanel(final JButton button) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        setOpaque(false);
        this.button = button;
        this.button.setOpaque(false);

        if (button == null) {
            return;
        }

        button.setBorder(new EmptyBorder(4, 4, 4, 4));
        button.setMargin(null);
        super.add(button);
    }

    /**
     * super.setEnabled is not called, so only the button's enabled state changes, not the panel's
     * own.
     */
    @Override
    public void setEnabled(final boolean enable) {
        if (null != button) {
            button.setEnabled(enable);
        }
    }

    void setPadding(int padding) {

    }
}

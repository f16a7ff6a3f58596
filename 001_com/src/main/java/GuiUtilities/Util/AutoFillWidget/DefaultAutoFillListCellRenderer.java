package GuiUtilities.Util.AutoFillWidget;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.UIManager;

/**
 * The default renderer for combo box items.
 */
class DefaultAutoFillListCellRenderer extends DefaultListCellRenderer
{
    final AutoFillBox owner;

    private final AutoFillBox mAutoFillBox;

    public DefaultAutoFillListCellRenderer(AutoFillBox owner,
                                           AutoFillBox autoFillBox)
    {
        super();
        this.owner = owner;
        setOpaque(true);
        mAutoFillBox = autoFillBox;
    }

    /*
    * This method finds the image and text corresponding
    * to the selected value and returns the label, set up
    * to display the text and image.
    */
    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus)
    {
        setComponentOrientation(list.getComponentOrientation());

        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            // Uses the list colour captured from the popup list when listeners were installed.
            setForeground(owner.mListColor);
        }

        if (value instanceof Icon) {
            setIcon((Icon) value);
            setText("");
        } else {
            setIcon(null);
            if (mAutoFillBox.getEmphasizeMatch()) {
                String currentString = mAutoFillBox.getCurrentString();
                // Items shorter than the typed text are shown plainly.
                // For example, typed "ab" and item "Abdomen" render as italic "ab" followed by
                // "domen", so the typed case is shown.
                if (value.toString().length() < currentString.length()) {
                    setText(value.toString());
                } else {
                    String extraContents =
                            value.toString().substring(currentString.length());

                    setText("<html><i>" + currentString + "</i>" + extraContents + "</html>");
                }
            } else {
                setText(value.toString());
            }
        }

        setEnabled(list.isEnabled());
        setFont(list.getFont());
        setBorder((cellHasFocus) ?
                  UIManager.getBorder("List.focusCellHighlightBorder") :
                  noFocusBorder);

        // Add the break if this is the break.
        if (index == owner.mBreak) {
            setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.black));
        } else if (index + 1 == owner.mBreak) {
            setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.black));
        } else {
            setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
        }
        return this;
    }
}

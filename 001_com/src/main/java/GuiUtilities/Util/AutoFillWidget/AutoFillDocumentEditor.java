package GuiUtilities.Util.AutoFillWidget;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document editor that extends the plain document but notifies the AutoFillBox
 * to automatically fill the contents of the paste.
 */
class AutoFillDocumentEditor extends PlainDocument
{
    final AutoFillBox owner;

    AutoFillDocumentEditor(AutoFillBox owner)
    {
        super();
        this.owner = owner;
    }

    /**
     * Document class for getting the combo box editor to act as an
     * autoComplete-style text field
     */
    public void insertString(int i, String text, AttributeSet attributeSet)
            throws BadLocationException
    {
        // The edit is discarded, not just left unannounced. Text written during a programmatic
        // selection never enters this document.
        if (owner.mSelectionChange) {
            return;
        }
        super.insertString(i, text, attributeSet);
        // The whole document text is sent after every edit; TokenizedAutoFillBox trims it to the
        // last entry.
        owner.sendMatchString(this.getText(0, this.getLength()));
        owner.updateTextForeground(false);
    }

    /**
     * Document class for getting the combo box editor to act as an
     * autoComplete-style text field
     */
    public void remove(int i, int i1) throws BadLocationException
    {
        if (owner.mSelectionChange) {
            return;

        }
        super.remove(i, i1);
        owner.sendMatchString(this.getText(0, this.getLength()));
        owner.updateTextForeground(false);
    }
}

package Viewer.TeachingFile;

import GuiUtilities.Util.AutoFillWidget.TokenizedAutoFillBox;

import java.util.List;

import javax.swing.JComponent;

/**
 * Wraps a tokenized box as a list value field
 */
class TokenizedListValueField implements ListValueField
{
    /**
     * The tokenized box.
     */
    final TokenizedAutoFillBox box;
    
    /**
     * The parent factory for this value field.
     */
    final ListValueFieldFactory factory;
    
    /**
     * Construct a tokenized list value field around the given text box.
     */
    TokenizedListValueField(ListValueFieldFactory factory, TokenizedAutoFillBox box) {
        this.factory = factory;
        this.box = box;
    }
    
    /**
     * Return the tokenized auto fill box.
     */
    public JComponent getComponent() {
        // The box itself is the displayed component, so enabling and text changes act on the same
        // widget.
        return box;
    }

    /**
     * Return the text in the tokenized box.
     */
    public String getText() {
        return box.getText();
    }
    
    /**
     * Set the text in the tokenized box.
     */
    public void setText(String text) {
        box.setText(text);
    }

    /**
     * Return the list of text values.
     */
    public List getValues() {
        // The list comes from the box's tokens, not from splitting the text, so it follows the
        // box's own parsing.
        return box.getTextList();
    }
    
    /**
     * Set the list of text values.
     */
    public void setValues(List values) {
        // Setting the list replaces the current tokens and the visible text.
        box.setTextList(values);
    }
    
    /**
     * Enable or disable the tokenized box. 
     */
    public void setEnabled(boolean enabled) {
        // Enabling or disabling changes only the box; the stored values are left alone.
        box.setEnabled(enabled);
    }
}

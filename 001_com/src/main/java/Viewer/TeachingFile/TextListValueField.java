package Viewer.TeachingFile;

import GuiUtilities.Util.AttributeOperatorValueGui;

import StringUtilities.StringJoin;
import StringUtilities.StringSplit;

import java.util.List;

/**
 * This is a simple text field for a list of string values.  Values
 * are separated by commas.
 */
class TextListValueField extends AttributeOperatorValueGui.SimpleTextValueField implements ListValueField
{
    /**
     * The parent factory for this value field.
     */
    final ListValueFieldFactory factory;

    /**
     * Construct a simple list value field.
     */
    public TextListValueField(ListValueFieldFactory factory) {
        // The 10 is passed to the superclass constructor, presumably as the field width in
        // columns.
        super(10);
        this.factory = factory;
    }

    /**
     * Return a list of values entered in the text field.
     */
    public List getValues() {
        // The two true flags control how empty or untrimmed items from the comma split are
        // handled.
        return StringSplit.split(getText(), ",", true, true);
    }
    
    /**
     * Set the values in the text field.
     */
    public void setValues(List list) {
        // Values are joined with ", " and split on ",", so a value that contains a comma comes
        // back as two values.
        String text = StringJoin.listJoin(list, ", ");
        setText(text);
    }
}

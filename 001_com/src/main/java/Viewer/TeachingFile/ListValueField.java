package Viewer.TeachingFile;

import GuiUtilities.Util.ValueField;

import java.util.List;

/**
 * A value field that holds a list of values.
 */
public interface ListValueField extends ValueField
{
    /**
     * Return a list of user entered text values.
     */
    List getValues();
    
    /**
     * Set the list of values.
     */
    void setValues(List values);
}

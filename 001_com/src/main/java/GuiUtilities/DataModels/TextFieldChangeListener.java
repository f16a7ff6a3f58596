package GuiUtilities.DataModels;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTextField;

/**
 * Shows the property's new value in the text field, unless the field already shows it (as when
 * the user typed it).
 */
class TextFieldChangeListener implements PropertyChangeListener
{
    private final JTextField mTextField;

    TextFieldChangeListener(JTextField textField)
    {
        mTextField = textField;
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        String text = e.getNewValue() == null ? "" : e.getNewValue().toString();
        if (!text.equals(mTextField.getText()))
        {
            mTextField.setText(text);
        }
    }
}

/*
 * Keeps a button's selection in step with a model property, selecting it only while the property
 * equals the bound value.
 */
package GuiUtilities.DataModels;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;

public class ButtonChangeListener implements PropertyChangeListener
{
    private AbstractButton mButton;
    private Object mValue;
    
    ButtonChangeListener(AbstractButton button, Object value)
    {
        mButton = button;
        mValue = value;
    }
    
    public void propertyChange(PropertyChangeEvent e)
    {
        // Equality is tested on mValue, so a null new value deselects the button.
        if (mValue.equals(e.getNewValue()))
            mButton.setSelected(true);
        else
            mButton.setSelected(false);
    }
    
}

/*
 * Enables or disables a component to follow a Boolean model property on each change.
 */
package GuiUtilities.DataModels;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

public class ComponentEnablerChangeListener implements PropertyChangeListener
{    
    private final JComponent mComponent;

    public ComponentEnablerChangeListener(JComponent component)
    {         
        mComponent = component;
    }
    
    public void propertyChange(PropertyChangeEvent e)
    {
        // The new value must be a non-null Boolean; anything else throws here.
        Boolean value = (Boolean) e.getNewValue();
        mComponent.setEnabled(value.booleanValue());
    }   
}

/*
 * Selects a button on every state change of the component it listens to, such as a spinner, and
 * never deselects it.
 */
package GuiUtilities.DataModels;

import javax.swing.AbstractButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ButtonSelectorChangeListener implements ChangeListener
{
    private final AbstractButton mButton;

    public ButtonSelectorChangeListener(AbstractButton button)
    {
        mButton = button;
    }
    
    public void stateChanged(ChangeEvent event)
    {
        mButton.setSelected(true);       
    }

}

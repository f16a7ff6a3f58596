/*
 * A listener that keeps a button's selected state in step with whether the property's new value
 * equals the button's "true" value.
 */
package GuiUtilities.DataModels;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;

/**
 * Selects the toggle button while the property holds its "true" value.
 */
class ToggleButtonChangeListener implements PropertyChangeListener
{
    private final AbstractButton mButton;
    private final Object mValueTrue;

    ToggleButtonChangeListener(AbstractButton button, Object valueTrue)
    {
        mButton = button;
        mValueTrue = valueTrue;
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        // equals is called on mValueTrue, so a null new value simply deselects and mValueTrue
        // itself must be non-null. Any value that is not equal, the false value included,
        // deselects.
        mButton.setSelected(mValueTrue.equals(e.getNewValue()));
    }
}

package GuiUtilities.DataModels;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;

class ComboBoxChangeListener implements PropertyChangeListener
{
    private JComboBox mComponent;
    
    ComboBoxChangeListener(JComboBox component)
    {
        mComponent = component;
    }
    
    public void propertyChange(PropertyChangeEvent e)
    {
        // Skip when the combo box already holds the new value, so that no
        // further property update is fired.
        if (e.getNewValue() == mComponent.getSelectedItem() )
            return;
        mComponent.setSelectedItem(e.getNewValue());
    }
    
}

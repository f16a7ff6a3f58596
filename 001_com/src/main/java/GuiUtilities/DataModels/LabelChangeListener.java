/*
 * Rewrites a label's text with the string form of each new property value.
 */
package GuiUtilities.DataModels;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;

public class LabelChangeListener implements PropertyChangeListener
{
    private JLabel mLabel;
    
    public LabelChangeListener(JLabel label)
    {
        mLabel = label;
    }
    
    public void propertyChange(PropertyChangeEvent e)
    {
        // A null new value throws here.
        mLabel.setText(e.getNewValue().toString());       
    }
}

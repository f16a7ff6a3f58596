package GuiUtilities.DataModels;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

/**
 * Writes the text of a field to the property as it is typed. A property holding a number gets
 * the text as an Integer, and text that is not a number is not written.
 */
class PropertySetterKeyListener extends KeyAdapter
{
    private final DataModel mModel;
    private final ModelProperty mProperty;

    PropertySetterKeyListener(DataModel model, ModelProperty property)
    {
        mModel = model;
        mProperty = property;
    }

    @Override
    public void keyReleased(KeyEvent e)
    {
        String text = ((JTextComponent) e.getSource()).getText();
        if (!(mModel.getProperty(mProperty) instanceof Number))
        {
            mModel.setProperty(mProperty, text);
            return;
        }
        try
        {
            mModel.setProperty(mProperty, Integer.valueOf(text.trim()));
        }
        catch (NumberFormatException ex)
        {
            // Left as it was until the field holds a whole number again.
        }
    }
}

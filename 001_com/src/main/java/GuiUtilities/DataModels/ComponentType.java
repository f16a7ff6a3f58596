/*
 * Six shared constants, each wrapping one Swing component class; the private constructor keeps
 * these the only instances, so they can be compared by identity.
 */
package GuiUtilities.DataModels;

import com.syrobex.datamodels.ModelProperty;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;

/**
 * Used to identify components for use with models.
 */
public class ComponentType extends ModelProperty
{

    public static final ComponentType ComboBox = new ComponentType(JComboBox.class);
    public static final ComponentType RadioButtons = new ComponentType(JRadioButton.class);
    public static final ComponentType Spinner = new ComponentType(JSpinner.class);
    public static final ComponentType TextField = new ComponentType(JTextField.class);
    public static final ComponentType PopupMenu = new ComponentType(JPopupMenu.class);
    public static final ComponentType CheckBox = new ComponentType(JCheckBox.class);

    private ComponentType(Class componentClass)
    {
        // The class's fully qualified name fills both string arguments, e.g.
        // "javax.swing.JComboBox" for ComboBox.
        super(componentClass, componentClass.getName(), componentClass.getName());
    }
}

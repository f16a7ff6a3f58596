package GuiUtilities.DataModels;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Sets the property of a spinner model to the spinner's current value.
 */
public class SpinnerSetPropertyAction extends AbstractAction
{
    private final ModelPropertySpinnerModel mSpinnerModel;

    public SpinnerSetPropertyAction(String name, ModelPropertySpinnerModel spinnerModel)
    {
        super(name);
        mSpinnerModel = spinnerModel;
    }

    public void actionPerformed(ActionEvent e)
    {
        mSpinnerModel.setDataModelValue();
    }
}

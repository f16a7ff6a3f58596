/*
 * Backs the Required check box: the constructor seeds SELECTED_KEY so the JCheckBox starts in the
 * given state, and each click passes Swing's updated value to onRequiredToggled.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RequiredAction extends AbstractAction
{
    private final boolean required;
    private final LayoutDetailsPanel owner;

    RequiredAction(LayoutDetailsPanel owner, String name, boolean required)
    {
        super(name);
        this.owner = owner;
        this.required = required;
        this.putValue(AbstractAction.SELECTED_KEY, this.required);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.onRequiredToggled((Boolean)getValue(AbstractAction.SELECTED_KEY));
    }
}

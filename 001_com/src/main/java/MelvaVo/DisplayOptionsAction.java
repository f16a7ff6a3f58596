/*
 * Backs the Enable Display Options check box: Swing stores the box's new checked state under
 * SELECTED_KEY before firing, and that value is passed to onDisplayOptionsToggled.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class DisplayOptionsAction extends AbstractAction
{
    private final LayoutDetailsPanel owner;

    DisplayOptionsAction(LayoutDetailsPanel owner, String name)
    {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        Boolean enableDisplayOptions = (Boolean)getValue(AbstractAction.SELECTED_KEY);
        owner.onDisplayOptionsToggled(enableDisplayOptions);
    }
}

/*
 * Backs the vertical flip check box, passing the checked state Swing has just stored under
 * SELECTED_KEY to onFlipVerticalToggled on each click.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class FlipVerticalAction extends AbstractAction
{
    private final LayoutDetailsPanel owner;

    FlipVerticalAction(LayoutDetailsPanel owner, String name)
    {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.onFlipVerticalToggled((Boolean)getValue(AbstractAction.SELECTED_KEY));
    }
}

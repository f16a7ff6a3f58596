/*
 * Backs the horizontal flip check box, passing the checked state that Swing has just stored under
 * SELECTED_KEY to onFlipHorizontalToggled on each click.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class FlipHorizontalAction extends AbstractAction
{
    private final LayoutDetailsPanel owner;

    FlipHorizontalAction(LayoutDetailsPanel owner, String name)
    {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.onFlipHorizontalToggled((Boolean)getValue(AbstractAction.SELECTED_KEY));
    }
}

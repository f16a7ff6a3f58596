/*
 * Backs the reverse-sort check box: each click passes the checked state Swing has stored under
 * SELECTED_KEY to onReverseSortToggled.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class ReverseSortAction extends AbstractAction
{
    private final LayoutDetailsPanel owner;

    ReverseSortAction(LayoutDetailsPanel owner, String name)
    {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.onReverseSortToggled((Boolean)getValue(AbstractAction.SELECTED_KEY));
    }
}

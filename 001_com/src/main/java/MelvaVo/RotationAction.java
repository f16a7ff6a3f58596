/*
 * Each rotation button gets its own instance bound to one fixed angle; clicking the button passes
 * that angle to onRotationChanged, whatever the button's highlight shows.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class RotationAction extends AbstractAction
{
    private final int angle;
    private final LayoutDetailsPanel owner;

    RotationAction(LayoutDetailsPanel owner, String name, int angle)
    {
        super(name);
        this.owner = owner;
        this.angle = angle;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.onRotationChanged(angle);
    }
}

/*
 * Advances the owner's angle by 0.01 radians and drags to the matching point on a 100-pixel circle
 * around the view centre.
 */
package MelvaVo;

import java.awt.event.MouseEvent;

class RotationStep implements Runnable
{
    final MouseRotationAction owner;

    RotationStep(MouseRotationAction owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.angle += 0.01;
        owner.dispatchMouseEvent(MouseEvent.MOUSE_DRAGGED, (int)(100.0 * Math.cos(owner.angle)), (int)(100.0 * Math.sin(owner.angle)));
    }
}

/*
 * Simulates a circular left-button mouse drag on the active image view. Each action flips the
 * running flag and sends a press to start, or a release to stop, at the view's centre. On start, a
 * background thread keeps queuing RotationStep tasks on the Swing event thread until the flag is
 * cleared. Each task advances the shared angle and dispatches a drag event.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Handler.AbstractActionHandler;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

public class MouseRotationAction extends AbstractActionHandler implements Runnable
{
    private static final int UPDATE_INTERVAL = 100;
    private AtomicBoolean running = new AtomicBoolean(false);
    private BaseViewerFrame mainframe;
    /**
     * The angle is in radians and is advanced by RotationStep on the event thread.
     */
    double angle;

    public MouseRotationAction(BaseViewerFrame aMainframe)
    {
        mainframe = aMainframe;
    }

    @Override
    public void executeAction(ActionEvent e)
    {
        boolean shouldStart = !running.get();
        running.set(shouldStart);
        dispatchMouseEvent(shouldStart ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_RELEASED, 0, 0);
        if (shouldStart)
        {
            new Thread(this, MouseRotationAction.class.getSimpleName()).start();
        }
    }

    @Override
    public void run()
    {
        while (running.get())
        {
            SwingUtilities.invokeLater(new RotationStep(this));
            try
            {
                // UPDATE_INTERVAL / 10 gives a 10 ms pause between queued steps. An interrupt is
                // printed and the loop continues.
                Thread.sleep(MouseRotationAction.UPDATE_INTERVAL / 10L);
            }
            catch (InterruptedException exception)
            {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Creates an awt mouse event and dispatches it to the current image view component.
     *
     * @param eventId a {@code MOUSE_*} or {@code MOUSE_WHEEL_*} event constant
     * @param x the offset in pixels along the x-axis
     * @param y the offset in pixels along the y-axis
     */
    final void dispatchMouseEvent(int eventId, int x, int y)
    {
        ImageView jComponent = mainframe.getActiveImageView();
        Rectangle bounds = jComponent.getBounds();
        // Offsets are measured from the view's centre: a 200x100 view at 0,0 with offset 0 gives
        // 100,50.
        x += bounds.x + bounds.width / 2;
        y += bounds.y + bounds.height / 2;
        // Press and drag carry the button-1-down modifier, while release carries none.
        int modifiers = eventId == MouseEvent.MOUSE_RELEASED ? 0 : MouseEvent.BUTTON1_DOWN_MASK;
        MouseEvent mouseEvent = new MouseEvent(jComponent, eventId, System.currentTimeMillis(), modifiers, x, y, 1, false, MouseEvent.BUTTON1);
        jComponent.dispatchEvent(mouseEvent);
    }
}

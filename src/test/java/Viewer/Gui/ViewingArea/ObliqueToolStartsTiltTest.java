/*
 * Checks that enabling the 3D view controller starts the tilt-mode action it was given. The frame,
 * area, series, view and session come from ToolChoiceEndsStickinessTest, allocated without
 * constructors and linked by fields. An ImageStickinessController is put in the session's
 * interactionState with the frame as its mainFrame. The action's activate is overridden to set a
 * flag instead of starting the real tool.
 */
package Viewer.Gui.ViewingArea;

import static Viewer.Unconstructed.allocate;
import static Viewer.Unconstructed.set;

import static org.junit.Assert.assertTrue;

import Viewer.Session.ImageStickinessController;
import Viewer.Session.LinkedStackingSession;

import com.syrobex.viewer.advancedvisualization.ui.ThreeDViewController;
import com.syrobex.viewer.advancedvisualization.ui.TiltModeAction;

import org.junit.Test;

/**
 * The reformat and 3D panels' Oblique tool button (setEnabled on the view's controller) starts the
 * frame's tilt tool. The frame doubles are those of ToolChoiceEndsStickinessTest.
 */
public class ObliqueToolStartsTiltTest
{
    @Test
    public void obliqueButtonStartsTheTiltTool() throws Exception
    {
        final ToolChoiceEndsStickinessTest.Frame frame =
                (ToolChoiceEndsStickinessTest.Frame) allocate(ToolChoiceEndsStickinessTest.Frame.class);
        final ToolChoiceEndsStickinessTest.Series series =
                (ToolChoiceEndsStickinessTest.Series) allocate(ToolChoiceEndsStickinessTest.Series.class);
        series.view = (ToolChoiceEndsStickinessTest.View) allocate(ToolChoiceEndsStickinessTest.View.class);
        frame.area = (ToolChoiceEndsStickinessTest.Area) allocate(ToolChoiceEndsStickinessTest.Area.class);
        frame.area.series = series;
        frame.session = (ToolChoiceEndsStickinessTest.Session) allocate(ToolChoiceEndsStickinessTest.Session.class);
        // The controller and the frame are linked both ways: the session holds the controller, and
        // the controller holds the frame.
        final ImageStickinessController stickiness = (ImageStickinessController) allocate(ImageStickinessController.class);
        set(LinkedStackingSession.class, frame.session, "interactionState", stickiness);
        set(ImageStickinessController.class, stickiness, "mainFrame", frame);
        // A one-element array, so the anonymous action can set the flag.
        final boolean[] started = new boolean[1];

        // The controller's other three arguments are null; only setEnabled(true) is exercised.
        new ThreeDViewController(null, null, null, new TiltModeAction(frame)
        {
            protected void activate()
            {
                started[0] = true;
            }
        }).setEnabled(true);

        assertTrue("the tilt tool was not started", started[0]);
    }
}

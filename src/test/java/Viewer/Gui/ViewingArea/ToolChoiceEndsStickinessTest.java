/*
 * Wires a viewing frame, a stacking session, a stickiness controller, a series view and an image
 * view, all allocated without constructors, so that the controller holds a current item while one
 * view is sticky. A menu-style ToolHandler.begin(true) then runs, followed by a mouse-entered
 * click on that sticky view. The Session stub records any tool passed to startInteraction, so a
 * null record after the click shows that the controller did not start the tool again. The stubs
 * return one another in a cycle, from frame to area to series view to image view and back, so the
 * controller can walk from the clicked view to its frame.
 */
package Viewer.Gui.ViewingArea;

import static Viewer.Unconstructed.allocate;
import static Viewer.Unconstructed.set;

import static org.junit.Assert.assertNull;

import MelvaVo.AbstractMouseTool;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.ToolHandler;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Preferences.ThumbnailPanelPreferences;
import Viewer.Session.ImageStickinessController;
import Viewer.Session.LinkedStackingSession;
import Viewer.Session.PriorColourSession;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * A tool chosen from the menu (ToolHandler.begin(true): Zoom, Pan) after an ROI is drawn clears the
 * measurement's stickiness: the pointer coming back from the menu into the ROI's view
 * (onImageClicked, as ViewingAreaMouseListener.mouseEntered forwards it) no longer brings the ROI
 * tool back.
 */
public class ToolChoiceEndsStickinessTest
{
    @Test
    public void menuToolChoiceIsNotUndoneOnReturningToTheView() throws Exception
    {
        // Allocation skips every constructor, so each link the controller follows must be assigned
        // below.
        final Frame frame = (Frame) allocate(Frame.class);
        final Session session = (Session) allocate(Session.class);
        final ImageStickinessController stickiness = (ImageStickinessController) allocate(ImageStickinessController.class);
        final Series series = (Series) allocate(Series.class);
        final View view = (View) allocate(View.class);
        // The two views point at each other: Series.getSelectedView and View.getContext return
        // these fields.
        view.series = series;
        series.view = view;
        frame.area = (Area) allocate(Area.class);
        frame.area.series = series;
        frame.session = session;
        frame.preferences = (RoamingPreferenceManager) allocate(ThumbnailPanelPreferences.class);
        set(LinkedStackingSession.class, session, "interactionState", stickiness);
        set(ImageStickinessController.class, stickiness, "mainFrame", frame);
        set(ImageStickinessController.class, stickiness, "currentItem", allocate(Tool.class));
        // The set calls above place the controller in the session and give it this frame and a
        // Tool as its current item, so setStickyImage makes this view sticky while an item is
        // current.
        stickiness.setStickyImage(view);

        // activate and executeAction are emptied, so begin(true) runs with its menu flag set but
        // without activating a tool or executing an action.
        new ToolHandler(frame)
        {
            protected void activate()
            {
            }

            public void executeAction(ActionEvent e)
            {
            }
        }.begin(true);
        // The pointer re-enters the sticky view with a MOUSE_ENTERED event at (10, 10); any tool
        // the controller starts at this point reaches Session.startInteraction and is recorded
        // there.
        stickiness.onImageClicked(view, new MouseEvent(new JPanel(), MouseEvent.MOUSE_ENTERED, 0, 0, 10, 10, 0, false));

        assertNull("the ROI tool came back", session.started);
    }

    static class Frame extends ViewingFrame
    {
        Area area;
        Session session;
        RoamingPreferenceManager preferences;

        Frame()
        {
            super(null, null, FrameExtender.FrameType.VIEWER);
        }

        public ViewingArea getViewingArea()
        {
            return area;
        }

        public LinkedStackingSession getStackingSession()
        {
            return session;
        }

        public RoamingPreferenceManager getPreferences()
        {
            return preferences;
        }

        public void fireEvent(EventObject event)
        {
        }
    }

    /**
     * startInteraction only records the tool it receives; the assertion reads that record.
     */
    static class Session extends PriorColourSession
    {
        AbstractMouseTool started;

        Session()
        {
            super(null);
        }

        public boolean startInteraction(AbstractMouseTool tool)
        {
            started = tool;
            return false;
        }
    }

    /**
     * refreshAll is emptied so that refresh requests from the controller do nothing in a headless
     * run.
     */
    static class Area extends ViewingArea
    {
        Series series;

        Area()
        {
            super(null, null, null, null);
        }

        public SeriesView getSelectedSeriesView()
        {
            return series;
        }

        public void refreshAll()
        {
        }
    }

    static class Series extends SeriesView
    {
        View view;

        Series()
        {
            super(null, null, null, false, 0, false);
        }

        public ImageView getSelectedView()
        {
            return view;
        }
    }

    static class View extends ImageView
    {
        Series series;

        View()
        {
            super(null, null, null);
        }

        public SeriesView getContext()
        {
            return series;
        }
    }

    /**
     * A minimal concrete mouse tool whose getters all return null; the test needs only an object
     * to serve as the controller's current item.
     */
    static class Tool extends AbstractMouseTool
    {
        Tool()
        {
            super(null);
        }

        public Viewer.Imaging.MeasurementTools.MeasurementToolFactory getMeasurementDefinition()
        {
            return null;
        }

        public java.awt.Cursor getCursor()
        {
            return null;
        }

        public javax.swing.ImageIcon getIcon()
        {
            return null;
        }

        public String getTypeLabel()
        {
            return null;
        }
    }
}

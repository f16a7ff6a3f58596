package Viewer.Gui.ViewingArea;

import static Viewer.Unconstructed.allocate;

import static org.junit.Assert.assertEquals;

import GuiUtilities.Util.GuiUtilities;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.SliceDisplay.Overlay;
import Viewer.MouseHandler.BaseMouseHandler;
import Viewer.MouseHandler.CursorWrappingMouseHandler;
import Viewer.MouseHandler.MouseToolSet;
import Viewer.Session.LinkedStackingSession;
import Viewer.Session.PriorColourSession;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A button's tool gets the press when the button goes down and the release when it comes up: the
 * cursor-wrapping tools (window/level on the right button) hide the pointer on press and put it
 * back where it was pressed on release. Given the other way round, each press moved the pointer to
 * the last release point, so the second click of a double right-click landed elsewhere and the
 * view's popup menu never opened.
 */
public class MousePressReleaseTest
{
    @Test
    public void rightButtonToolPutsThePointerBackOnRelease() throws Exception
    {
        // GuiUtilities keeps its blank cursor in a static field; it is set to the default cursor
        // before any tool runs, and being static it keeps that value for the rest of the run.
        Field blank = GuiUtilities.class.getDeclaredField("sBlankCursor");
        blank.setAccessible(true);
        blank.set(null, Cursor.getDefaultCursor());
        // None of these objects run their constructors; every link the tool set follows is set by
        // hand here.
        final Frame frame = (Frame) allocate(Frame.class);
        frame.area = (Area) allocate(Area.class);
        final Series series = (Series) allocate(Series.class);
        series.area = frame.area;
        final View view = (View) allocate(View.class);
        view.series = series;
        view.overlay = (NoOverlay) allocate(NoOverlay.class);
        // Each robot mouseMove adds one point, so its size is the number of pointer moves.
        final List moves = new ArrayList();
        final MouseToolSet tools = new MouseToolSet();
        CursorWrappingMouseHandler tool = new CursorWrappingMouseHandler(frame, new GuiUtilities.BaseRobot()
        {
            public void mouseMove(int x, int y)
            {
                moves.add(new Point(x, y));
            }
        })
        {
            protected void applyDrag(ImageView imageView, Point2D delta)
            {
            }

            public Cursor getCursor()
            {
                return Cursor.getDefaultCursor();
            }

            public ImageIcon getIcon()
            {
                return null;
            }
        };
        // The same tool instance goes in the first and third handler slots; the BUTTON3 press and
        // release below reach it.
        tools.setHandlers(tool, null, tool, null);
        // The frame's getStackingSession returns this session, and the session's getHandler
        // returns the tool set.
        frame.session = (Session) allocate(Session.class);
        frame.session.tools = tools;

        // invokeAndWait waits for the run; an assertion failing inside it comes out of this call
        // wrapped in an InvocationTargetException, so the test still fails.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                tools.mousePressed(view, MouseEvent.BUTTON3, false, new Point(120, 80));
                // The press only hides the pointer: a move here would put the pointer somewhere
                // other than where it was pressed.
                assertEquals("pointer moved on press", 0, moves.size());
                tools.mouseReleased(view, MouseEvent.BUTTON3, false, new Point(120, 80));
            }
        });

        // Exactly one move, to the press point: (120, 80) in, (120, 80) out.
        assertEquals(1, moves.size());
        assertEquals(new Point(120, 80), moves.get(0));
    }

    static class Frame extends ViewingFrame
    {
        Area area;
        Session session;

        Frame()
        {
            super(null, null, FrameExtender.FrameType.VIEWER);
        }

        @Override
        public ViewingArea getViewingArea()
        {
            return area;
        }

        @Override
        public LinkedStackingSession getStackingSession()
        {
            return session;
        }
    }

    static class Session extends PriorColourSession
    {
        BaseMouseHandler tools;

        Session()
        {
            super(null);
        }

        @Override
        public BaseMouseHandler getHandler()
        {
            return tools;
        }
    }

    /**
     * The area methods a press or release calls are overridden with empty bodies, so they do
     * nothing on an area that was never built.
     */
    static class Area extends ViewingArea
    {
        Area()
        {
            super(null, null, null, null);
        }

        public void updateSelectedDisplay()
        {
        }

        public void selectImage(int location, int slice)
        {
        }

        public void setCursor(Cursor cursor)
        {
        }

        public void hideScroller()
        {
        }

        public void applyImageSettings()
        {
        }

        public void flashHighlight()
        {
        }
    }

    static class Series extends SeriesView
    {
        Area area;

        Series()
        {
            super(null, null, null, false, 0, false);
        }

        @Override
        public ViewingArea getViewingArea()
        {
            return area;
        }

        @Override
        public int getPosition()
        {
            return 0;
        }
    }

    /**
     * findDescriptorAt returns null for every point, so no overlay item is ever under the press.
     */
    static class NoOverlay extends Overlay
    {
        NoOverlay()
        {
            super(null, null, false, null);
        }

        @Override
        public Viewer.Imaging.SliceDisplay.OverlayDescriptor findDescriptorAt(Point2D point)
        {
            return null;
        }
    }

    static class View extends ImageView
    {
        Series series;
        NoOverlay overlay;

        View()
        {
            super(null, null, null);
        }

        @Override
        public SeriesView getContext()
        {
            return series;
        }

        @Override
        public Overlay getOverlay()
        {
            return overlay;
        }

        @Override
        public int getSliceIndex()
        {
            return 0;
        }

        @Override
        public void repaint()
        {
        }
    }
}

/*
 * Mouse handler that places the 3-D cursor. A press turns the session-wide cursor flag on and
 * refreshes all views. Press and drag both turn the mouse point into a world location in the
 * view's frame of reference and hand it to the viewing area. On release the flag goes off unless
 * the configured Cursor3DBehavior accepts the view. That behaviour comes from the session's custom
 * values under ON_SCREEN_BEHAVIOR_KEY, and the default accepts no view.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.MouseHandler.MouseHandler;
import Viewer.Session.LinkedStackingSession;
import Viewer.Util.ConfigurableValue;
import Viewer.View3D.Fovia.FoviaDataset;

import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;

import java.awt.Cursor;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;

public class Cursor3DMouseHandler extends MouseHandler {
    public static final String ON_SCREEN_BEHAVIOR_KEY = "CURSOR_3D_ON_SCREEN_BEHAVIOR"; // NON-NLS-1
    private static final Cursor3DBehavior DEFAULT_BEHAVIOR = new NullCursor3DBehavior();

    private final Cursor3DBehavior behavior;

    public Cursor3DMouseHandler(BaseViewerFrame frame) {
        this.behavior = findBehavior(frame);
    }

    @Override
    public void onPress(ImageView view, Point2D mouseLocation) {
        setCursorActive(view, true);
        applyCursor(view, mouseLocation);
    }

    @Override
    public void onDrag(ImageView view, Point2D location, Point2D diff) {
        applyCursor(view, location);
    }

    @Override
    public void onRelease(ImageView view, Point2D location) {
        if (behavior.accepts(view)) {
            return;
        }
        setCursorActive(view, false);
    }

    @Override
    public Cursor getCursor() {
        return new Cursor(Cursor.DEFAULT_CURSOR);
    }

    @Override
    public ImageIcon getIcon() {
        return IconLoader.loadScaledIcon("cursor3d.png", 18, 18);
    }

    private void applyCursor(ImageView view, Point2D mousePosition) {
        if (!isCursorEnabled(view)) {
            return;
        }
        // In a 3-D view using the parallel filter the cursor is not moved, since acceptsPoint
        // returns true for every point.
        if (isParallelFilter(view) && acceptsPoint(view, mousePosition)) {
            return;
        }
        SliceViewport sliceDisplay = view.getSliceDisplay();
        // A fresh slice context converts the screen point to world coordinates, and the result is
        // tagged with the image's frame of reference.
        AbsoluteLocation viewPosition = new AbsoluteLocation(sliceDisplay.getImageParameters().getFrameOfReference(),
                sliceDisplay.createSliceContext().screenToWorldCoordinate(mousePosition));
        view.getContext().getViewingArea().setLocation(view, viewPosition);
    }

    private boolean isParallelFilter(ImageView view) {
        if (!(view.getDataset() instanceof FoviaDataset)) {
            return false;
        }
        FoviaDataset foviaDataset = (FoviaDataset) view.getDataset();
        if (foviaDataset.createDataProvider().getFilterType() != VolumeRenderParameters.FilterType.VIEW3D_PARALLEL) {
            return false;
        }
        return true;
    }

    private boolean acceptsPoint(ImageView view, Point2D mousePosition) {
        return true;
    }

    /**
     * The flag lives on the frame's shared stacking session, so it affects every view; refreshAll
     * repaints them all to reflect the new state.
     */
    private static void setCursorActive(ImageView view, boolean active) {
        LinkedStackingSession session = getSessionState(view);
        session.set3DCursorEnabled(active);
        view.getContext().getViewingArea().refreshAll();
    }

    private static LinkedStackingSession getSessionState(ImageView view) {
        return view.getContext().getMainFrame().getStackingSession();
    }

    private static boolean isCursorEnabled(ImageView view) {
        return getSessionState(view).is3DCursorEnabled();
    }

    private static Cursor3DBehavior findBehavior(BaseViewerFrame frame) {
        // The stored value is cast to ConfigurableValue and its content to Cursor3DBehavior. A
        // missing key gives the default, and a value of the wrong type throws ClassCastException.
        ConfigurableValue value = (ConfigurableValue) frame.getStackingSession().getCustomValues().get(ON_SCREEN_BEHAVIOR_KEY);
        return value == null ? DEFAULT_BEHAVIOR : (Cursor3DBehavior) value.getValue();
    }
}

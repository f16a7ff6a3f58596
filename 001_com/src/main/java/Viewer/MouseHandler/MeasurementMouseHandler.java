/*
 * Turns left-button gestures into measurement tools on an image view and leaves other input to the
 * inherited bindings. On each press, handleClick decides whether this class owns the gesture; that
 * result is kept in measuring, and when it is false BaseMouseHandler takes over. Annotation types
 * are placed on the press. Other types first become a pending measurement, which turns into a tool
 * once the pointer moves more than 7 pixels. Tools that need more points collect them on later
 * presses, or on a release after a drag. A release finishes the tool once none is incomplete and
 * then notifies the session's interaction state.
 */
package Viewer.MouseHandler;

import DataStructures.CollectionUtilities;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.MagGlassOverlay;
import MelvaVo.AbstractMouseTool;
import MelvaVo.ViewerCursors;
import MelvaVo.ViewerLocalization;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingAreaUtils;
import Viewer.Imaging.MeasurementTools.DefaultMeasurementContext;
import Viewer.Imaging.MeasurementTools.MeasurementSource;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementToolFactory;
import Viewer.Imaging.MeasurementTools.ToolControlPoint;
import Viewer.Imaging.MeasurementTools.ToolManager;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Markup.MarkupHandler;
import Viewer.Util.Log;

import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Set;

public class MeasurementMouseHandler extends BaseMouseHandler {

    /**
     * Tool names that are placed as soon as the press happens instead of waiting for a drag;
     * activeTool.getName() is matched against them.
     */
    private static final Set ANNOTATION_TYPES = CollectionUtilities.finalSet(new String[]{"TEXT-ANNOTATION", "SERIES-TEXT-ANNOTATION", "SPINE-LABELING-ANNOTATION"});
    /**
     * Cap checked by exceedsLimit: the existing annotations plus the count needed for the new
     * measurement must stay at or below 10.
     */
    private static final int MAX_POINTS = 10;
    /**
     * Screen distance in pixels from the press point beyond which movement counts as a drag. A
     * move from (0,0) to (5,5) is about 7.07 and counts; a move to (4,5) is about 6.40 and does
     * not.
     */
    private static final int DRAG_THRESHOLD = 7;

    private java.awt.Cursor currentCursor = null;
    /**
     * Tool set by attach, whose name selects annotation handling in handleClick; measurementHelper
     * is its factory, which builds tools from measurements.
     */
    private AbstractMouseTool activeTool = null;
    private MeasurementToolFactory measurementHelper = null;
    /**
     * Result of handleClick for the current press. On release and drag it decides whether this
     * class or BaseMouseHandler handles the gesture.
     */
    private boolean measuring = false;
    private static final java.awt.Cursor MEASURE_CURSOR = ViewerCursors.TRANSPARENT_CURSOR;
    /**
     * Becomes true once a button drag moves past DRAG_THRESHOLD from the press point; it is reset
     * on each press.
     */
    private boolean dragged = false;
    /**
     * Set when a press completes an incomplete tool, so the drags that follow do not move its last
     * point. It is cleared on release.
     */
    private boolean handled = false;
    /**
     * Press position from which drag distances are measured.
     */
    private Point2D lastPoint = new Point2D.Double(0.0, 0.0);
    /**
     * Measurement prepared on a press but not yet made into a tool. It is cleared on press and
     * release, by a hover move past the threshold, and by applyMeasurement.
     */
    private MeasurementSource pendingMeasurement;
    /**
     * Binding from WindowLevelMouseHandler.create, kept so that attach can fall back to it when
     * the given defaults have no middle-button binding.
     */
    private final MouseHandler defaultBinding;
    private final BaseViewerFrame mainFrame;
    /**
     * True when the last applyMeasurement produced a tool. The release uses it to advance the
     * selection, then clears it.
     */
    private boolean selectionChanged = false;

    /**
     * Starts with a selection-only left binding, the WindowLevel binding on the middle button, and
     * stack scrolling on the right button and the wheel.
     */
    public MeasurementMouseHandler(BaseViewerFrame frame) {
        mainFrame = frame;
        defaultBinding = WindowLevelMouseHandler.create(frame);
        setSecondaryBinding(defaultBinding);
        setTertiaryBinding(new StackScrollMouseHandler(frame));
        setDefaultBinding(new StackScrollMouseHandler(frame));
        setPrimaryBinding(new SelectMouseBinding());
    }

    /**
     * Makes the tool's handler the left-button binding and copies the middle and right bindings
     * from defaultBindings. When those are null it falls back to the WindowLevel binding and a new
     * zoom binding. handleClick reads activeTool and applyMeasurement reads measurementHelper, so
     * attach must come before a measuring press on a valid image.
     */
    public void attach(AbstractMouseTool tool, BaseMouseHandler defaultBindings) {
        activeTool = tool;
        measurementHelper = tool.getMeasurementDefinition();
        setPrimaryBinding(tool.createMouseHandler());
        setSecondaryBinding(defaultBindings.getSecondaryBinding());
        if (getSecondaryBinding() == null) {
            setSecondaryBinding(defaultBinding);
        }

        setTertiaryBinding(defaultBindings.getTertiaryBinding());
        if (getTertiaryBinding() == null) {
            setTertiaryBinding(new ZoomMouseHandler(mainFrame));
        }
    }

    public boolean isActiveTool(AbstractMouseTool tool) {
        return activeTool == tool;
    }

    public void deactivateMeasurementTool(ImageView imageView) {
        imageView.getMeasurementTool().deactivateAndRefresh(imageView);
    }

    @Override
    public void mousePressed(ImageView imageView, int buttonId, boolean multi, Point2D point) {
        // The per-gesture state is reset before handleClick decides whether the press stays here
        // or goes to BaseMouseHandler.
        pendingMeasurement = null;
        dragged = false;
        lastPoint = point;
        measuring = handleClick(imageView, buttonId, multi, point);
        if (!measuring) {
            super.mousePressed(imageView, buttonId, multi, point);
        }
    }

    /**
     * Returns true when this class owns the gesture. Without a valid image it only updates the
     * selection, yet still claims the gesture. Presses go to the base class in three cases: a
     * non-left button, which first deactivates and clears the tool; markup owned by another view;
     * or a press over an active magnifying glass.
     */
    private boolean handleClick(ImageView imageView, int buttonId, boolean multi, Point2D point) {
        if (!imageView.getSliceDisplay().hasValidImage()) {
            updateSelection(multi, imageView);
            return true;
        }

        ToolManager model = getMeasurementModel(imageView);
        // Runs on every press, before the button check, so even non-left presses reload the idle
        // models of all series.
        activateSeriesMeasurement(imageView);

        if (buttonId != 1) {
            deactivateMeasurementTool(imageView);
            model.clearActiveTool();
            return false;
        }

        if (!isMarkupOwnedBy(imageView)) {
            return false;
        }

        final Coordinate4D coord = toImageCoordinate(imageView, point);

        // Three cases. An unfinished tool receives this point, and handled is set if the tool
        // completes. A draggable point under the press is grabbed and its tool selected. Otherwise
        // a new measurement starts.
        if (model.hasIncompleteTool()) {
            if (updateMeasurement(model, coord)) {
                handled = true;
            }
        } else if (model.dragAt(coord)) {
            model.selectAt(coord);
        } else {
            MeasurementSource measurement = createMeasurement(coord, imageView);

            if (isOverMagnifyingGlass(imageView, point)) {
                imageView.repaint();
                return false;
            }

            // Annotation tools are applied at once unless the press selects an existing tool.
            // Other types wait in pendingMeasurement until a drag confirms them.
            if (ANNOTATION_TYPES.contains(activeTool.getName())) {
                if (!model.selectAt(coord)) {
                    applyMeasurement(imageView, model, measurement);
                }
            } else {
                pendingMeasurement = measurement;
            }
        }

        if (model.isActiveToolTransforming()) {
            setCursor(imageView, MEASURE_CURSOR);
        }

        setMeasurementSelected(imageView, multi);
        updateSelection(multi, imageView);
        imageView.repaint();

        return true;
    }

    /**
     * Clears the pending measurement first, so the repeated calls from mouseDraggedWithButton
     * apply it only once. If the limit would be exceeded, the active tool is cleared and a warning
     * is shown instead.
     */
    private void applyMeasurement(ImageView imageView, ToolManager model, MeasurementSource measurement) {
        pendingMeasurement = null;

        if (exceedsLimit(model,
            measurementHelper.getResultIndex(measurement))) {

            model.clearActiveTool();
            showWarning(imageView,
                ViewerLocalization.getLocalizedString("MeasurementMouseBinding.TooMeasurementTools.Dialog.Title")); //$NON-NLS-1$
            imageView.repaint();

            return;
        }

        MeasurementTool tool = measurementHelper.createTool(measurement);

        // Set before addTool, so a created tool counts as a selection change even when the model
        // does not add it.
        selectionChanged = (tool != null);

        if ((null != tool) && model.addTool(tool)) {

            // Once the tool is added, the view becomes the session's sticky image and the model
            // refreshes it.
            getMainFrame(imageView).getStackingSession().getInteractionState().setStickyImage(imageView);

            model.refreshView(imageView, true);
        }

        if (model.isActiveToolTransforming()) {
            setCursor(imageView, MEASURE_CURSOR);
        }

        imageView.repaint();
    }

    /**
     * Checks only the first MagGlassOverlay item, and only while its glass is active and has a
     * display. The bounds are measured with the view's current Graphics2D.
     */
    private static boolean isOverMagnifyingGlass(ImageView imageView, Point2D point) {
        final List list = imageView.getItemsOfType(MagGlassOverlay.class);
        if (!list.isEmpty()) {
            MagGlassOverlay magGlassOverlay = (MagGlassOverlay) list.get(0);
            SliceViewport sliceDisplay = magGlassOverlay.getGlass().getDisplay();
            if ((sliceDisplay != null) && (magGlassOverlay.getGlass().isActive())) {
                return magGlassOverlay.bounds((Graphics2D) imageView.getGraphics(), sliceDisplay.createSliceContext()).contains(point);
            }
        }

        return false;
    }

    /**
     * Ties the new measurement to the view's active dataset view, its current series image id, the
     * world coordinate of the press and the session's markup context.
     */
    private MeasurementSource createMeasurement(Coordinate4D coord, ImageView view) {
        SliceViewport sliceDisplay = view.getSliceDisplay();

        return new DefaultMeasurementContext(sliceDisplay.getActiveDatasetView(),
            sliceDisplay.getCurrentSeriesImageId(), coord, getMarkupModel(view));
    }

    private static MarkupHandler getMarkupModel(ImageView view) {
        return view.getMainframe().getStackingSession().getMarkupContext();
    }

    /**
     * True when there is no markup context, when its component has no enclosing ImageView, or when
     * that enclosing view is this one. It is false only when the markup belongs to another image
     * view.
     */
    private static boolean isMarkupOwnedBy(ImageView view) {
        MarkupHandler handler = getMarkupModel(view);
        if (handler == null) {
            return true;
        } else {
            Component component = GuiUtilities.getAncestorOfClass(handler.getComponent(), ImageView.class);

            if (component == null) {
                return true;
            }

            return (component == view);
        }
    }

    /**
     * For example, 8 existing annotations plus 3 needed gives 11, which exceeds 10; plus 2 gives
     * exactly 10 and is allowed.
     */
    private boolean exceedsLimit(ToolManager model, int required) {
        int needed = model.getAnnotationCount() + required;

        return (needed > MAX_POINTS);
    }

    @Override
    public void mouseReleased(ImageView view, int buttonId, boolean multiSelect, Point2D point) {
        handled = false;
        if (measuring) {
            final Coordinate4D coord = toImageCoordinate(view, point);
            ToolManager model = getMeasurementModel(view);

            // A pending measurement that was never dragged produces no tool: the release either
            // selects a tool at the point or clears the active one.
            if (pendingMeasurement != null) {
                if (!model.selectAt(coord)) {
                    model.clearActiveTool();
                }

                pendingMeasurement = null;
            }
            // After a drag, the release point is added as the next point of a tool still being
            // placed. The log line only records whether the view is primary in its group.
            if (model.hasIncompleteTool() && dragged) {
                if (!ViewingAreaUtils.isPrimaryInGroup(view.getContext())) {
                    Log.warning("Adding tool on prohibited " + view); //$NON-NLS-1$
                } else {
                    Log.trace("Adding tool on " + view); //$NON-NLS-1$
                }
                updateMeasurement(model, coord);
            }
            // Once no tool is incomplete, the cursor is reset for the release point, and the
            // active tool is cancelled, finished and repainted.
            if (!model.hasIncompleteTool()) {
                updateCursor(view, coord, model, true);
                model.cancelActiveTool();
                model.finishActiveTool();
                view.repaint();
            }

            MeasurementTool activeTool = model.getActiveTool();
            // When the last apply produced a tool that accepts the current multi-select state, the
            // model's selection moves on.
            if (activeTool != null && selectionChanged) {
                if (activeTool.acceptsInput(multiSelect)) {
                    model.advanceSelection();
                }
                activeTool.isSelectionLocked();
            }
            // The click goes to the session's stickiness controller.
            getMainFrame(view).getStackingSession().getInteractionState().onImageDragged(view, buttonId, point);
        } else {
            super.mouseReleased(view, buttonId, multiSelect, point);
        }

        // Cleared on every release, including the ones handled by BaseMouseHandler.
        selectionChanged = false;
    }

    @Override
    public void mouseDragged(ImageView view, int buttonId, Point2D point, Point2D pressPoint) {
        Coordinate4D coord = toImageCoordinate(view, point);
        ToolManager model = getMeasurementModel(view);
        double deltaX = Math.abs(point.distance(lastPoint));
        MeasurementTool activeTool;
        Rectangle2D dirtyRegion = null;

        if ((deltaX > DRAG_THRESHOLD) && (pendingMeasurement != null)) {
            pendingMeasurement = null;
        }

        activeTool = model.getActiveTool();
        if ((activeTool == null) || (activeTool.isFinished())) {
            updateHoverState(view, point);
            // The cursor update is forced only when the view's cursor differs from the primary
            // binding's cursor.
            updateCursor(view, coord, model, !view.getCursor().equals(getCursor()));
            ToolControlPoint point1 = model.findToolAt(coord);
            Graphics2D g2d = (Graphics2D) view.getGraphics();
            for (MeasurementTool measurementTool : (List<MeasurementTool>) model.getCompletedTools()) {
                boolean emphasized = measurementTool.isEmphasized();
                measurementTool.setEmphasized(false);
                dirtyRegion = unionBounds(view, dirtyRegion, g2d,
                    measurementTool, emphasized);
            }
            if (point1 != null) {
                point1.getTool().setEmphasized(true);
                dirtyRegion = unionBounds(view, dirtyRegion, g2d, point1.getTool(), true);
            }
            if (dirtyRegion != null) {
                view.repaint(new Rectangle((int) dirtyRegion.getX(), (int) dirtyRegion.getY(), (int) dirtyRegion.getWidth(), (int) dirtyRegion.getHeight()));
            }
        } else {
            updateMeasurementAt(view, coord);
        }
    }

    /**
     * Adds the tool's drawn bounds and its measurement text bounds to the running union only when
     * emphasized is true; otherwise the union comes back unchanged.
     */
    private Rectangle2D unionBounds(ImageView view, Rectangle2D inUnion, Graphics2D g2d, MeasurementTool tool, boolean emphasized) {
        Rectangle2D dirtyRegion;
        dirtyRegion = inUnion;
        if (emphasized) {
            dirtyRegion = unionRect(dirtyRegion, tool.getBounds(g2d, view.getSliceDisplay().createSliceContext()));
            Rectangle r = view.getOverlay().getMeasurementBounds(g2d, tool);
            if (r != null) {
                dirtyRegion = unionRect(dirtyRegion, r);
            }
        }
        return dirtyRegion;
    }

    /**
     * A null running union is replaced by bounds, so the first emphasized tool starts the region.
     */
    private Rectangle2D unionRect(Rectangle2D inUnion, Rectangle2D bounds) {
        return inUnion == null ? bounds : inUnion.createUnion(bounds);
    }

    @Override
    public void mouseDraggedWithButton(ImageView imageView, int id, boolean flag, Point2D point, Point2D point1) {
        // When the drag passes DRAG_THRESHOLD, the pending measurement is applied, and
        // applyMeasurement clears it so this happens once.
        if (!dragged && point.distance(lastPoint) > DRAG_THRESHOLD) {
            dragged = true;
        }
        if ((dragged) && (pendingMeasurement != null)) {
            applyMeasurement(imageView, getMeasurementModel(imageView), pendingMeasurement);
        }
        // In a measuring left drag that a completing press has not ended, the active tool's point
        // follows the pointer, clamped inside the viewport.
        if (measuring) {
            if (id == 1) {
                if (!handled) {
                    Point2D p = clampToViewport(imageView, point);

                    updateMeasurementAt(imageView, toImageCoordinate(imageView, p));
                    setMeasurementSelected(imageView, flag);
                }
            }
        } else {
            super.mouseDraggedWithButton(imageView, id, flag, point, point1);
        }
    }

    /**
     * Repaints the union of the active tool's old and new bounds so the previous outline is
     * erased, then its measurement text bounds. The overlay is invalidated after the move and
     * before the text bounds are queried.
     */
    private void updateMeasurementAt(ImageView imageView, Coordinate4D coord) {
        ToolManager model = getMeasurementModel(imageView);

        if (model.getActiveTool() == null) {
            return;
        }

        Graphics2D g2d = (Graphics2D) imageView.getGraphics();
        Rectangle oldBounds = model.getToolBounds(g2d);

        model.updateActiveTool(coord);

        Rectangle newBounds = model.getToolBounds(g2d);

        imageView.getOverlay().invalidateOverlay(g2d, true);

        Rectangle textBounds = imageView.getOverlay().getMeasurementBounds(g2d, model.getActiveTool());

        if (newBounds == null) {
            newBounds = oldBounds;
        } else if (oldBounds != null) {
            newBounds.add(oldBounds);
        }

        if (newBounds != null) {
            imageView.repaint(newBounds);
        }

        if (textBounds != null) {
            imageView.repaint(textBounds);
        }
    }

    /**
     * Shows the tool's own cursor only when the pointer is on a control point of the active tool;
     * anywhere else the primary binding's cursor is shown.
     */
    private void updateCursor(ImageView imageView, Coordinate4D coord, ToolManager model, boolean reset) {
        ToolControlPoint point = model.findToolAt(coord);

        if ((point != null) && (model.getActiveTool() == point.getTool())) {
            SliceViewport sliceDisplay = imageView.getSliceDisplay();
            SliceDisplayContext reference = sliceDisplay.createSliceContext();
            java.awt.Cursor cursor = point.getTool().getCursor(point.getControlPointId(), coord, reference);

            if (!reset && cursor == currentCursor) {
                return;
            }

            setCursor(imageView, cursor);
        } else {
            setCursor(imageView, getCursor());
        }
    }

    private Coordinate4D toImageCoordinate(ImageView imageView, Point2D point) {
        return getSliceTransform(imageView).screenToWorldCoordinate(point);
    }

    private ToolManager getMeasurementModel(ImageView imageView) {
        return imageView.getMeasurementTool();
    }

    /**
     * Activates every idle measurement model (no tool being placed) among the series' selected
     * views: each model is bound to its own view's slice display, and activating it reloads its
     * tools for that view's current image.
     */
    private boolean activateSeriesMeasurement(ImageView imageView) {
        boolean activated = false;
        for (SeriesView series : (List<SeriesView>) imageView.getContext().getViewingArea().getSeriesViews()) {
            ToolManager model = series.getSelectedView().getMeasurementTool();
            if (!model.hasIncompleteTool()) {
                model.reload();
                activated = true;
            }
        }
        return activated;
    }

    private BaseViewerFrame getMainFrame(ImageView imageView) {
        return imageView.getContext().getViewingArea().getFrame();
    }

    private void showWarning(ImageView imageView, String message) {
        String title = ViewerLocalization.getLocalizedString("MeasurementMouseBinding.Warning.Dialog.Title"); //$NON-NLS-1$
        getMainFrame(imageView).showConfirmDialog(message, title);
    }

    @Override
    protected void onButtonPressed(ImageView imageView, int delta, Point2D point) {
        ToolManager model = getMeasurementModel(imageView);
        Coordinate4D coord = toImageCoordinate(imageView, point);

        if (measuring) {
            if (!model.selectAt(coord)) {
                model.clearActiveTool();
            }

            model.refreshView(imageView, false);
        }
    }

    /**
     * Adds the point to the active tool and reports whether that made the tool finished.
     */
    private boolean updateMeasurement(ToolManager model, Coordinate4D coord) {
        boolean done = false;

        model.addPointToActiveTool(coord);

        MeasurementTool activeTool = model.getActiveTool();

        if ((activeTool != null) && activeTool.isFinished()) {
            done = true;
        }

        return done;
    }

    private void setMeasurementSelected(ImageView imageView, boolean multiSelect) {
        ToolManager model = getMeasurementModel(imageView);
        MeasurementTool activeTool = model.getActiveTool();

        if (activeTool == null) {
            return;
        }

        if (multiSelect) {
            activeTool.isLocked();
        } else {
            activeTool.isSelectionLocked();
        }
    }
}

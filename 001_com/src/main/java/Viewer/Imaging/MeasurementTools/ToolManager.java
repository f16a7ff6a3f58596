/*
 * Keeps the measurement tools of the image shown in a slice viewport, loaded from a
 * MeasurementStore keyed by image id, and tracks one active tool. Hit-testing, input handling,
 * painting and bulk removal first call refreshForImage, which reloads the list when the shown
 * image changes. On reload, rebuildTools drops unselectable tools, picks the selected one as
 * active and renumbers results. New tools enter through addTool and receive points through
 * addPointToActiveTool until they report highlighted, then they are committed to the store.
 * changeActiveTool updates every tool's selection and notifies the listener.
 */
package Viewer.Imaging.MeasurementTools;

import DataStructures.CollectionUtilities;

import StringUtilities.StringPad;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.MeasurementFormatter;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Util.Log;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ToolManager {
    /**
     * Hit tolerance in screen pixels; getHitRadius converts it to a world length on every lookup,
     * so it follows the current display mapping.
     */
    public static final double HIT_RADIUS_PIXELS = 10;

    /**
     * Tools of the current image as returned by the store, or an immutable empty list when no
     * valid image is shown or after dispose.
     */
    private List tools;
    private MeasurementStore store;
    private SliceViewport view;
    private MeasurementTool activeTool;
    /**
     * Image id the list was last loaded for; null makes the next refreshForImage reload.
     */
    private ImageId lastImageId;
    private ToolListener listener;

    public ToolManager(MeasurementStore store, SliceViewport view) {
        tools = null;
        lastImageId = null;
        listener = null;
        this.store = store;
        this.view = view;
        // Passing false builds the list without sending mouse events or deselection calls to the
        // tools.
        rebuildTools(false);
    }

    public void setListener(ToolListener listener) {
        this.listener = listener;
    }

    public boolean hasIncompleteTool() {
        MeasurementTool activeTool = getActiveTool();
        if (activeTool == null) {
            return false;
        }
        // Highlighted is treated here as finished, as addPointToActiveTool checks, so an active
        // tool without it is still being drawn.
        return !activeTool.isHighlighted();
    }

    public boolean isActiveToolEditable() {
        MeasurementTool activeTool = getActiveTool();
        if (activeTool == null) {
            return false;
        }
        return activeTool.isComplete();
    }

    public boolean selectAt(Coordinate4D location) {
        return handleInput(location, false);
    }

    public boolean dragAt(Coordinate4D location) {
        return handleInput(location, true);
    }

    /**
     * selectAt passes singleClick false: the hit tool becomes active, its hit control point is
     * dragged to the location, and the call returns true. dragAt passes true: the tool is dragged
     * only if it was already active, and that is what is returned. An unfinished active tool takes
     * all input, so the call returns true without hit-testing.
     */
    private boolean handleInput(Coordinate4D location, boolean singleClick) {
        refreshForImage();
        if (hasIncompleteTool()) {
            return true;
        }
        ToolControlPoint toolCtrlPt = findToolAt(location);
        if (toolCtrlPt == null) {
            return false;
        }
        MeasurementTool measurementTool = toolCtrlPt.getTool();
        boolean isActiveTool = activeTool == measurementTool;
        if (!singleClick) {
            changeActiveTool(measurementTool, false, true, false);
        }
        if (!singleClick || isActiveTool) {
            measurementTool.dragTo(toolCtrlPt.getControlPointId(), location);
        }
        if (!singleClick) {
            return true;
        } else {
            return isActiveTool;
        }
    }

    public void clearActiveTool() {
        setActiveTool(null);
    }

    public synchronized ToolControlPoint findToolAt(Coordinate4D location) {
        refreshForImage();
        double hitRadius = getHitRadius();

        MeasurementTool result = null;
        ControlPointId controlPoint = null;
        // Among the tools hit within the radius, the first in list order wins, unless a later hit
        // tool is selected, which then replaces it.
        for (Iterator i = tools.iterator(); i.hasNext(); ) {
            MeasurementTool tool = (MeasurementTool) i.next();
            ControlPointId location2 = tool.findControlPoint(location, hitRadius);
            if (location2 != MeasurementTool.NO_CONTROL_POINT) {
                if (result == null || tool.isSelected()) {
                    result = tool;
                    controlPoint = location2;
                }
            }
        }

        if (result == null) {
            return null;
        }
        return new ToolControlPoint(result, controlPoint);
    }

    public void addPointToActiveTool(Coordinate4D location) {
        MeasurementTool mt = getActiveTool();
        if (mt == null) {
            return;
        }
        if (mt.isHighlighted()) {
            throw new IllegalStateException("Cannot add a new point to a complete object");
        }
        // Once the tool reports highlighted, a selectable tool is committed with its result
        // number, and any other is removed and the list reloaded.
        mt.applyPoint(location);
        if (mt.isHighlighted()) {
            if (mt.isSelectable()) {
                commitTool(mt);
            } else {
                removeTool(mt);
            }
        }
    }

    private void commitTool(MeasurementTool tool) {
        // The result number is assigned before storing; a tool with a cursor override goes to the
        // global store, any other goes under the current image id.
        tool.setResultValue(computeToolIndex(tool));
        if (tool.hasCursorOverride()) {
            store.addGlobal(tool);
        } else {
            store.add(view.getCurrentImageId(), tool);
        }
        if (tool.isSelectable()) {
            Log.trace("Tool added: " + view.describeImage() + " " + tool.toDebugString());
        }
    }

    public void cancelActiveTool() {
        MeasurementTool tool = getActiveTool();
        if (tool == null) {
            return;
        }
        // With no active control point, SimpleAngleTool's dragTo ignores further drags; the tool
        // itself stays active.
        tool.selectControlPoint(MeasurementTool.NO_CONTROL_POINT);
    }

    public void updateActiveTool(Coordinate4D location) {
        MeasurementTool tool = getActiveTool();
        if (tool == null) {
            return;
        } else {
            tool.drag(location);
            return;
        }
    }

    public boolean isActiveToolTransforming() {
        MeasurementTool mt = getActiveTool();
        // SimpleAngleTool's isFinished always returns true, so any active angle tool counts here.
        return mt != null && mt.isFinished();
    }

    public void finishActiveTool() {
        MeasurementTool measurementTool = getActiveTool();
        if (measurementTool != null && measurementTool instanceof MeasurementGraphic) {
            ((MeasurementGraphic) measurementTool).invalidate();
        }
    }

    public synchronized List getCompletedTools() {
        // A new list is built, so callers may remove tools from the manager while iterating it.
        List list = new ArrayList();
        for (Iterator i = tools.iterator(); i.hasNext(); ) {
            MeasurementTool t = (MeasurementTool) i.next();
            if (t.isHighlighted()) {
                list.add(t);
            }
        }
        return list;
    }

    Iterator getToolIterator() {
        return tools.iterator();
    }

    public synchronized int getAnnotationCount() {
        MeasurementFormatter measurementFormatter = new MeasurementFormatter();
        int total = 0;
        for (Iterator i = tools.iterator(); i.hasNext(); ) {
            MeasurementTool mt = (MeasurementTool) i.next();
            // Rows are summed over every tool in the list, finished or not.
            total += measurementFormatter.getRowCount(mt);
        }

        return total;
    }

    private double getHitRadius() {
        return pixelsToWorldLength(HIT_RADIUS_PIXELS, getDisplay());
    }

    private double pixelsToWorldLength(double pixels, SliceDisplayContext display) {
        // Screen points (0,0) and (pixels,0) are mapped to world coordinates and the distance
        // between them is taken. Example: if one pixel spans 0.5 world units, the 10-pixel hit
        // radius becomes 5.
        Point2D.Double p1 = new Point2D.Double(0, 0);
        Point2D.Double p2 = new Point2D.Double(pixels, 0);
        Coordinate4D start = display.screenToWorldCoordinate(p1);
        Coordinate4D end = display.screenToWorldCoordinate(p2);
        end.minusEquals(start);
        return end.spatialLength();
    }

    public String describeTools() {
        StringBuilder sb = new StringBuilder();
        sb.append("Tool list: ");
        if (tools.isEmpty()) {
            sb.append("none\n");
        }
        for (Iterator i = tools.iterator(); i.hasNext(); ) {
            MeasurementTool measurementTool = (MeasurementTool) i.next();
            sb.append("\n").append(measurementTool.toDebugString());
        }

        return sb.toString();
    }

    public synchronized boolean addTool(MeasurementTool measurementTool) {
        // Only selectable tools are accepted. A tool that arrives already highlighted is committed
        // at once; either way it becomes active, and the listener receives the flag true.
        if (!measurementTool.isSelectable()) {
            return false;
        }
        tools.add(measurementTool);
        measurementTool.setOwner(this);
        if (measurementTool.isHighlighted()) {
            commitTool(measurementTool);
        }
        changeActiveTool(measurementTool, false, true, true);
        return true;
    }

    private int computeToolIndex(MeasurementTool tool) {
        int index;
        // Invalid tools get 0. A valid one gets its 1-based position among the sorted drawable
        // tools, for example 3 when it sorts third, which matches what renumberTools assigns.
        if (!tool.isValid()) {
            index = 0;
        } else {
            List list = getSortedDrawableTools();
            assert list.contains(tool);
            index = list.indexOf(tool) + 1;
        }
        return index;
    }

    private void removeTool(MeasurementTool tool) {
        // Detaching alone would leave the other tools' numbers stale; reload rebuilds the list
        // from the store and renumbers it.
        detachTool(tool);
        reload();
    }

    private synchronized void detachTool(MeasurementTool tool) {
        // The tool leaves both the in-memory list and the current image's store entry, and
        // onRelease is called between the two.
        tools.remove(tool);
        tool.onRelease();
        store.remove(view.getCurrentImageId(), tool);
        if (tool.isSelectable()) {
            Log.trace("Tool removed: " + view.describeImage() + " " + tool.toDebugString());
        }
    }

    public synchronized void removeNonPersistentTools() {
        refreshForImage();
        // Removes finished tools whose isFilled is false. Walking the copy from getCompletedTools
        // keeps each removeTool reload from affecting the iteration.
        for (Iterator i = getCompletedTools().iterator(); i.hasNext(); ) {
            MeasurementTool tool = (MeasurementTool) i.next();
            if (!tool.isFilled()) {
                removeTool(tool);
            }
        }

        reload();
    }

    public synchronized void removePersistentTools() {
        refreshForImage();
        // Same walk, removing finished tools whose isFilled is true.
        for (Iterator i = getCompletedTools().iterator(); i.hasNext(); ) {
            MeasurementTool tool = (MeasurementTool) i.next();
            if (tool.isFilled()) {
                removeTool(tool);
            }
        }

        reload();
    }

    public void advanceSelection() {
        selectNextTool(true);
    }

    private void selectNextTool(boolean checkVisibility) {
        MeasurementTool toolToRemove = getActiveTool();
        if (toolToRemove == null) {
            return;
        }
        // Candidates are found before removal, because removeTool reloads the list and the active
        // tool's position would be lost.
        MeasurementTool nextTool = findNextCandidate(toolToRemove);
        if (nextTool == null) {
            nextTool = findPreviousCandidate(toolToRemove);
        }
        boolean remove = true;
        // With checkVisibility, an invisible active tool is kept rather than removed; selection
        // still moves to the next or previous deletable tool, or to null.
        if (checkVisibility) {
            remove = toolToRemove.isVisible();
        }
        if (remove) {
            removeTool(toolToRemove);
        }
        setActiveTool(nextTool);
    }

    public void toggleTool(MeasurementTool measurementTool) {
        // The active tool is removed and selection moves on regardless of visibility; any other
        // tool is only removed.
        if (getActiveTool() == measurementTool) {
            selectNextTool(false);
        } else {
            removeTool(measurementTool);
        }
    }

    private synchronized MeasurementTool findNextCandidate(MeasurementTool oldTool) {
        // A tool not in the list has index -1, so this scan starts at 0 and covers the whole list,
        // while the previous-candidate scan starts at -2 and finds nothing.
        for (int index = 1 + tools.indexOf(oldTool); index < tools.size(); index++) {
            MeasurementTool tool = (MeasurementTool) tools.get(index);
            if (tool.isDeletable()) {
                return tool;
            }
        }
        return null;
    }

    private synchronized MeasurementTool findPreviousCandidate(MeasurementTool oldTool) {
        for (int index = tools.indexOf(oldTool) - 1; index >= 0; index--) {
            MeasurementTool tool = (MeasurementTool) tools.get(index);
            if (tool.isDeletable()) {
                return tool;
            }
        }
        return null;
    }

    public synchronized void paint(Graphics2D graphics) {
        // Nothing is drawn unless the viewport's pipeline is dirty; paintTools repeats the check
        // because it is also public.
        if (!view.isPipelineDirty()) {
            return;
        } else {
            paintTools(graphics, getDisplay());
            return;
        }
    }

    public synchronized void paintTools(Graphics2D graphics, SliceDisplayContext display) {
        if (!view.isPipelineDirty()) {
            return;
        }
        refreshForImage();
        // Each tool draws itself in the loop's update clause, so the body is empty.
        for (Iterator i = tools.iterator(); i.hasNext(); ((MeasurementTool) i.next()).drawContent(graphics, display)) {
        }
    }

    public Rectangle getToolBounds(Graphics2D graphics) {
        MeasurementTool mt = getActiveTool();
        if (mt == null) {
            return null;
        } else {
            return mt.getBounds(graphics, getDisplay());
        }
    }

    private void refreshForImage() {
        ImageId imageId = null;
        // Reloading is skipped only when a valid image with a dirty pipeline is shown and its id
        // equals lastImageId. Otherwise lastImageId ends up null, so every call reloads, to an
        // empty list.
        if (view.hasValidImage() && view.isPipelineDirty()) {
            imageId = view.getCurrentImageId();
            if (imageId.equals(lastImageId)) {
                return;
            }
        }
        reload();
        lastImageId = imageId;
    }

    /**
     * Lets go of the tools held for the current image: the active tool is deselected and the
     * list dropped, so the next input reloads them from the store.
     */
    public synchronized void dispose() {
        changeActiveTool(null, false, false, false);
        tools = ImmutableList.of();
        lastImageId = null;
    }

    public synchronized void reload() {
        rebuildTools(true);
    }

    private synchronized void rebuildTools(boolean updateActiveTool) {
        if (view.isPipelineDirty() && view.hasValidImage()) {
            // The store's list for the current image is used directly.
            tools = store.get(view.getCurrentImageId());
        } else {
            tools = ImmutableList.of();
        }
        MeasurementTool selectedTool = null;
        // The loop walks a copy, because detachTool removes from tools. The last selected
        // deletable tool found becomes the active one.
        for (Iterator i = (new ArrayList(tools)).iterator(); i.hasNext(); ) {
            MeasurementTool measurementTool = (MeasurementTool) i.next();
            measurementTool.setOwner(this);
            if (!measurementTool.isSelectable()) {
                detachTool(measurementTool);
            } else if (measurementTool.isDeletable() && measurementTool.isSelected()) {
                selectedTool = measurementTool;
            }
        }

        // Numbers are reassigned after the detaching, so they stay consecutive.
        renumberTools();
        // The constructor passes false here and reload passes true, which decides whether mouse
        // events and deselection of the target reach the tools.
        changeActiveTool(selectedTool, updateActiveTool, updateActiveTool, false);
    }

    private SliceDisplayContext getDisplay() {
        return view.createSliceContext();
    }

    void setActiveTool(MeasurementTool measurementTool) {
        changeActiveTool(measurementTool, true, true, false);
    }

    /**
     * activeTool is set only here. Every other tool in the list is deselected, and finished tools
     * get onDeselect unless they are the target and selectTool is false. The target, which may be
     * null, is then selected, and the listener receives it with active as its flag.
     */
    private void changeActiveTool(MeasurementTool tool, boolean sendMouseEvent, boolean selectTool, boolean active) {
        for (Iterator i = tools.iterator(); i.hasNext(); ) {
            MeasurementTool t = (MeasurementTool) i.next();
            boolean imageIsSelected = t == tool;
            if (!imageIsSelected) {
                t.updateSelected(false, sendMouseEvent);
            }
            if (t.isComplete() && (!imageIsSelected || selectTool)) {
                t.onDeselect();
            }
        }

        if (tool != null) {
            tool.updateSelected(true, sendMouseEvent);
        }
        activeTool = tool;
        if (listener != null) {
            listener.onActiveToolChanged(activeTool, active);
        }
    }

    public MeasurementTool getActiveTool() {
        return activeTool;
    }

    /** Same as {@link #getActiveTool()}. */
    public MeasurementTool getSelectedTool() {
        return getActiveTool();
    }

    public void drawActiveTool(ImageView imageView, boolean flag) {
        MeasurementTool tool = getActiveTool();
        if (tool == null) {
            return;
        } else {
            tool.onViewUpdated(imageView, flag);
            return;
        }
    }

    /** Same as {@link #drawActiveTool(ImageView, boolean)}: tells the active tool the view was updated. */
    public void refreshView(ImageView imageView, boolean flag) {
        drawActiveTool(imageView, flag);
    }

    public void refreshView(ImageView view) {
        MeasurementTool tool = getActiveTool();
        if (tool == null) {
            return;
        }
        // If the tool is no longer selectable, advanceSelection removes it and activates the next
        // candidate before the view repaints.
        tool.onDeselect();
        if (!tool.isSelectable()) {
            advanceSelection();
        }
        view.repaint();
    }

    private void renumberTools() {
        // Valid tools get 1, 2, 3 and so on, in ascending preview-count order among the
        // highlighted tools.
        int resultValue = 1;
        for (Iterator i = getSortedDrawableTools().iterator(); i.hasNext(); ) {
            MeasurementTool measurementTool = (MeasurementTool) i.next();
            if (measurementTool.isValid()) {
                measurementTool.setResultValue(resultValue++);
            }
        }
    }

    public List getSortedDrawableTools() {
        ToolVisibilityPredicate p = new ToolVisibilityPredicate(this);
        ToolOrderComparator c = new ToolOrderComparator(this);
        // Finished tools are filtered to valid ones by ToolVisibilityPredicate, then sorted by
        // preview count with ToolOrderComparator.
        List sorted = CollectionUtilities.filter(getCompletedTools(), p);
        Collections.sort(sorted, c);
        return sorted;
    }

    public MeasurementStore getToolStore() {
        return store;
    }

    public void deactivateAndRefresh(ImageView imageView) {
        // The tool is captured before refreshView, which may change the active tool. If it was
        // unfinished, advanceSelection then acts on whichever tool is active afterwards.
        MeasurementTool mt = getActiveTool();
        refreshView(imageView);
        if (mt != null && !mt.isHighlighted()) {
            advanceSelection();
        }
    }

    public void dump(PrintStream out, int indentLevel) {
        String indent = StringPad.getIndentSpaces(indentLevel);
        // The identity hash lets separate manager instances be told apart in the output.
        out.println(indent + " " + this + " identity hash: " + Integer.toHexString(System.identityHashCode(this)));
        out.println(indent + "   " + " tools: " + getCompletedTools());
    }

    /** Same as {@link #addTool(MeasurementTool)}. */
    public boolean add(MeasurementTool measurementTool) {
        return addTool(measurementTool);
    }

    /** Same as {@link #addTool(MeasurementTool)}. */
    public boolean addAnnotation(MeasurementTool measurementTool) {
        return addTool(measurementTool);
    }

    /** Removes the tool from the image and from the store. */
    public void remove(MeasurementTool tool) {
        removeTool(tool);
    }

    /** Same as {@link #remove(MeasurementTool)}. */
    public void removeAnnotation(MeasurementTool tool) {
        removeTool(tool);
    }

    /** Removes every completed tool of the current image, persistent or not. */
    public void clearAll() {
        removeNonPersistentTools();
        removePersistentTools();
    }

    /** Same as {@link #advanceSelection()}: removes the selected tool and selects the next one. */
    public void deleteSelected() {
        advanceSelection();
    }

    /** Same as {@link #getCompletedTools()}. */
    public List getMeasurements() {
        return getCompletedTools();
    }

    /** Same as {@link MeasurementTool#getScaledLineWidth(Graphics2D)}. */
    public float getScaledLineWidth(Graphics2D graphics) {
        return MeasurementTool.getScaledLineWidth(graphics);
    }
}

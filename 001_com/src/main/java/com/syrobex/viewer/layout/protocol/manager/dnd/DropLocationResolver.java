/*
 * Maps a drag position over a DropStepScrollPane to a DropLocation built from two step indexes,
 * named removal and insertion here. The public entry points take a DropTargetGenericEvent, find
 * the scroll pane's view through the drop target context, shift the mouse point into view
 * coordinates and hand it to locateInsertionIndexes, which classifies the child under the point.
 * The drag direction, taken from the source component's origin, decides on which side of a hovered
 * step the removal index falls. All members are static and hold no state, and index lookup is
 * checked to run on the event dispatch thread.
 */
package com.syrobex.viewer.layout.protocol.manager.dnd;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.DropStepScrollPane;
import MelvaVo.HighlightPanel;

import com.syrobex.lib.guiutilities.dnd.DropTargetGenericEvent;
import com.syrobex.viewer.layout.protocol.ui.LayoutToolbarButton;
import com.syrobex.viewer.layout.protocol.ui.StepView;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTargetContext;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public final class DropLocationResolver {

    private DropLocationResolver() {
    }

    /**
     * The drop target context's component must be a JScrollPane whose viewport view is a
     * JComponent, or the casts in resolveDropLocationAt fail.
     */
    public static DropLocation resolveDropLocation(DropStepScrollPane component, JComponent srcComponent,
            DropTargetGenericEvent e) {

        return resolveDropLocationAt(component, srcComponent, e.getDropTargetContext(), e.getLocation());
    }

    /**
     * Used when no source component is known. The direction is fixed to right-to-left and
     * srcComponent is null, so the in-source test never matches and a hovered step button keeps
     * its own index as removal unless the mouse is in its right half.
     */
    public static DropLocation resolveDropLocationInView(DropStepScrollPane component, DropTargetGenericEvent e) {
        JScrollPane pane = (JScrollPane) e.getDropTargetContext().getComponent();
        Point mouseLocation = e.getLocation();
        JComponent paneContent = (JComponent) pane.getViewport().getView();

        return locateInsertionIndexes(component, toViewCoordinates(mouseLocation, paneContent), true, null);
    }

    /**
     * The point is looked up relative to the DropStepScrollPane itself, so the event location must
     * be in its coordinates. A scroll pane hit, where no deeper child exists, also counts as over
     * the scroll bar.
     */
    public static boolean isOverScrollBar(DropStepScrollPane component, DropTargetGenericEvent event) {
        Component dropTarget = SwingUtilities.getDeepestComponentAt(component, event.getLocation().x,
                event.getLocation().y);

        return dropTarget instanceof JScrollBar || dropTarget instanceof JScrollPane;
    }

    /**
     * Adds the visible rectangle's origin to a copy of the point, turning a viewport-relative
     * point into one in the scrolled content. Example: mouse (30, 10) with a visible rect starting
     * at (0, 200) gives (30, 210), and the argument is left unchanged.
     */
    public static Point toViewCoordinates(Point mouseLocation, JComponent paneContent) {
        Point result = new Point(mouseLocation);
        Rectangle viewRect = paneContent.getVisibleRect();

        result.translate(viewRect.x, viewRect.y);

        return result;
    }

    private static DropLocation resolveDropLocationAt(DropStepScrollPane component, JComponent srcComponent,
            DropTargetContext context, Point mouseLocation) {
        JScrollPane pane = (JScrollPane) context.getComponent();
        JComponent paneContent = (JComponent) pane.getViewport().getView();

        return computeDropLocation(component, srcComponent, paneContent, mouseLocation);
    }

    /**
     * srcComponent must be non-null because its location is read. The direction flag is true when
     * the source origin from getComponentOrigin lies right of the mouse, so the drag moves
     * leftwards; e.g. origin x 300 and mouse x 120 gives true.
     */
    static DropLocation computeDropLocation(DropStepScrollPane component, JComponent srcComponent,
            JComponent paneContent, Point mouseLocation) {

        Point mouseLocationInView = toViewCoordinates(mouseLocation, paneContent);
        boolean rightToLeft = isRightOfPoint(getComponentOrigin(srcComponent), mouseLocationInView);
        DropLocation location = locateInsertionIndexes(component, mouseLocationInView, rightToLeft, srcComponent);

        return location;
    }

    /* package */static DropLocation locateInsertionIndexes(DropStepScrollPane component, Point mouseLocationInView,
            boolean rightToLeft, JComponent srcComponent) {
        // Index lookup reads Swing component state, so the thread is checked before anything else.
        EventQueueUtilities.ensureEventDispatcherThread();
        JScrollPane scrollPane = component.getScrollPane();
        // The center panel comes from the component's own scroll pane, not the event's context.
        // getComponentAt returns the direct child under the point, the panel itself over a gap, or
        // null outside it.
        JComponent centerPanel = (JComponent) scrollPane.getViewport().getView();
        Component targetComponent = centerPanel.getComponentAt(mouseLocationInView);

        int removalIndex;
        int insertionIndex;

        // Over a step widget, insert at its index.
        if (targetComponent instanceof HighlightPanel) {
            // A widget missing from getStepWidgets gives -1, which the final clamp turns into 0.
            // Example: widget 3 with a rightward drag gives removal 2 and insertion 3.
            int index = indexOfStep(component, (HighlightPanel) targetComponent);
            insertionIndex = index;
            removalIndex = rightToLeft ? index : index - 1;

            // Over a step component, the half under the mouse decides the side.
        } else if (targetComponent instanceof LayoutToolbarButton) {
            int index = indexOfStepComponent(component, targetComponent);
            if (index == -1) {
                throw new IllegalStateException("Cannot find step index for component " + targetComponent);
            }
            // Converted into the button's own coordinates so the half test compares against its
            // width.
            Point mouseLocationInTopComponent = SwingUtilities.convertPoint(centerPanel, mouseLocationInView,
                    targetComponent);
            // The left half inserts before the button and the right half after it; e.g. width 80
            // at x 40 gives index, at x 41 index + 1.
            insertionIndex = isInLeftHalf(mouseLocationInTopComponent, targetComponent) ? index : index + 1;

            // Inside the source component the button's index is kept. A rightward drag over a left
            // half uses the previous index, a leftward drag over a right half the next one, and
            // any other case the button's index.
            if (isPointInComponent(mouseLocationInView, srcComponent)) {
                removalIndex = indexOfStepComponent(component, targetComponent);
            } else if (!rightToLeft && isInLeftHalf(mouseLocationInTopComponent, targetComponent)) {
                removalIndex = index - 1;
            } else if (rightToLeft && isInRightHalf(mouseLocationInTopComponent, targetComponent)) {
                removalIndex = index + 1;
            } else {
                removalIndex = index;
            }

            // Over empty space, place the step at the end.
        } else if (targetComponent == null || targetComponent == centerPanel) {
            // Both indexes equal the model's view count, the end of the strip; this return skips
            // the clamp below.
            return new DropLocation(component.getModel().getViewCount(), component.getModel().getViewCount());

            // Anywhere else, fall back to the first position.
        } else {
            // Any other child maps to 0 for both indexes.
            removalIndex = insertionIndex = 0;
        }

        // Negative results, such as index - 1 at index 0, are clamped to 0. No upper bound is
        // applied, so index + 1 can equal the step count.
        return new DropLocation(Math.max(0, removalIndex), Math.max(0, insertionIndex));
    }

    private static boolean isPointInComponent(Point targetPoint, Component componentToTest) {
        if (componentToTest == null) {
            return false;
        }
        // The location is shifted by the tested component's own visible rect before its bounds are
        // built and tested.
        Point componentLocation = toViewCoordinates(componentToTest.getLocation(), (JComponent) componentToTest);
        Rectangle componentBounds = new Rectangle(componentLocation, componentToTest.getSize());
        return componentBounds.contains(targetPoint);
    }

    private static Point getComponentOrigin(JComponent component) {
        return toViewCoordinates(component.getLocation(), component);
    }

    /**
     * Identity search that matches each step view's component; -1 when none matches, which the
     * caller turns into an exception.
     */
    private static int indexOfStepComponent(DropStepScrollPane component, Component targetComponent) {
        for (int i = 0; i < component.getStepViews().size(); i++) {
            StepView view = (StepView) component.getStepViews().get(i);
            if (view.getComponent() == targetComponent) {
                return i;
            }
        }
        return -1;
    }

    private static int indexOfStep(DropStepScrollPane component, HighlightPanel targetComponent) {
        List<HighlightPanel> steps = component.getStepWidgets();

        for (int i = 0; i < steps.size(); i++) {
            if (steps.get(i) == targetComponent) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isRightOfPoint(Point referencePoint, Point pointTest) {
        return referencePoint.x > pointTest.x;
    }

    /**
     * Integer half-width: for width 81 the split is at 40, so x 40 is left and x 41 right.
     * isInRightHalf is its exact negation.
     */
    private static boolean isInLeftHalf(Point point, Component component) {
        return point.x <= component.getWidth() / 2;
    }

    private static boolean isInRightHalf(Point point, Component component) {
        return !isInLeftHalf(point, component);
    }
}

/*
 * Wires AWT drag and drop for one draggable component: the constructor creates a DragSource whose
 * gesture recognizer starts drags, a source listener that sets the cursor and ends drags, and a
 * motion listener that moves the drag image. A static flag shared by all instances allows one drag
 * at a time; it is set when a gesture is accepted and cleared by the end action, which also clears
 * the registered animation layer and notifies the specification's listener. After a failed drop
 * the end action runs through the animation layer's travel-back animation, and after a successful
 * one it runs at once.
 */
package com.syrobex.lib.guiutilities.dnd;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DragSourceMotionListener;
import java.util.concurrent.atomic.AtomicBoolean;

import com.syrobex.lib.logging.DebugManager;

public class DragSupport {

    /**
     * Static and shared by all instances: set when a drag starts and cleared by the drag-drop
     * end action, or when the drag fails to start.
     */
    static final AtomicBoolean mDnDInProgress = new AtomicBoolean(false);
    final DragSourceListener mDragSourceListener;
    final DragSupportSpecification mDragSpecification;
    final DraggableComponent mDraggableObject;
    final DragAnimationLayer mDragAnimationLayer;
    /**
     * Cursor shown whenever the position under the mouse cannot accept a drop.
     */
    static final Cursor INVALID_DROP_CURSOR = DragSource.DefaultCopyNoDrop;

    private final DragGestureListener mDragGestureListener;
    private final DragSourceMotionListener mDragSourceMotionListener;
    private final DragSource mDragSource;

    /**
     * Enables the drag for the given drag specification.
     * Use this method if you only have default configuration, or use the {@link DragSupportSpecification}
     * that has the configuration.
     *
     * @param draggableObject Object that contain the drag method
     * @param dragSpecification Configuration for the Drag Support
     */
    public static void enableDragSupport(DraggableComponent draggableObject,
                                         DragSupportSpecification dragSpecification) {
        // No reference is returned; the new instance lives on through the gesture recognizer
        // attached to the component, whose listener refers back to it.
        new DragSupport(draggableObject, dragSpecification);
    }

    /**
     * Returns true when a drag and drop is being processed.
     * @return True when a drag and drop is being processed, false otherwise.
     */
    public static boolean isDragInProgress() {
        return mDnDInProgress.get();
    }

    private DragSupport(final DraggableComponent draggableObject,
                                DragSupportSpecification dragSpecification) {
        this.mDraggableObject = draggableObject;
        this.mDragSpecification = dragSpecification;

        // The specification's animation settings are read once here, so later changes to them do
        // not affect this instance.
        DragAnimationLayer dragAnimationLayer = createDragAnimationLayer(mDragSpecification.isDragAnimationEnabled(),
                mDragSpecification.adjustDragImageLocation());
        this.mDragAnimationLayer = dragAnimationLayer;

        // The listeners are built before the DragSource, because the recognizer and the source
        // take them when they are registered.
        mDragSourceMotionListener = createDragSourceMotionListener();
        mDragSourceListener = createDragSourceListener();
        mDragGestureListener = createDragGestureListener();

        mDragSource = new DragSource();
        // Recognizes the platform's default drag gesture on the component, with copy and move as
        // the allowed actions.
        mDragSource.createDefaultDragGestureRecognizer(
                this.mDraggableObject.getComponent(), DnDConstants.ACTION_COPY_OR_MOVE, mDragGestureListener);
        mDragSource.addDragSourceMotionListener(mDragSourceMotionListener);
    }

    private static DragAnimationLayer createDragAnimationLayer(boolean dragAnimationEnabled,
                                                               boolean adjustDragImageLocation) {
        // Without animation the NONE layer is used, whose travel-back method runs the end action
        // immediately, so the drag still finishes and the flag is cleared.
        return dragAnimationEnabled ? new GlassPaneDragAnimationLayer(adjustDragImageLocation) : DragAnimationLayer.NONE;
    }

    /**
     * If this action never runs, the in-progress flag stays set and every later gesture from any
     * instance is ignored.
     */
    final Runnable createDragDropEndAction(final Component dragSourceComponent) {
        return new Runnable() {
            @Override
            public void run() {
                // Removes the layer from the source component's root pane, undoing the register
                // call made when the gesture was accepted.
                DragAnimationLayerRegistry.clear(dragSourceComponent);
                mDnDInProgress.set(false);
                mDragSpecification.getDragSupportListener().dragEnded();
            }
        };
    }

    private DragSourceListener createDragSourceListener() {
        return new DragSourceAdapter() {
            @Override
            public void dragDropEnd(DragSourceDropEvent dsde) {
                final Runnable dragDropEndAction = createDragDropEndAction(dsde.getDragSourceContext().getComponent());
                // A failed drop hands the end action to the animation layer, which runs it after
                // the image returns to its origin.
                if (!dsde.getDropSuccess()) {
                    mDragAnimationLayer.startTravelBackToOriginAnimation(dsde, dragDropEndAction, mDraggableObject);
                } else {
                    mDragAnimationLayer.hideDragImage();
                    // successful drop: no travel-back animation, finish right away
                    dragDropEndAction.run();
                }
            }

            @Override
            public void dragEnter(final DragSourceDragEvent dsde) {
                updateDragCursor(dsde);
            }

            @Override
            public void dragExit(final DragSourceEvent dse) {
                // outside of any drop target the cursor shows that a drop is not possible
                dse.getDragSourceContext().setCursor(INVALID_DROP_CURSOR);
            }

            @Override
            public void dragOver(DragSourceDragEvent dsde) {
                updateDragCursor(dsde);
            }

            private void updateDragCursor(final DragSourceDragEvent dsde) {
                // ACTION_NONE means the target under the mouse refuses the drop, so the no-drop
                // cursor is shown; otherwise the specification chooses the cursor.
                if (dsde.getDropAction() == DnDConstants.ACTION_NONE) {
                    dsde.getDragSourceContext().setCursor(INVALID_DROP_CURSOR);
                } else {
                    dsde.getDragSourceContext().setCursor(mDragSpecification.getValidDropCursor());
                }
            }
        };
    }

    private DragSourceMotionListener createDragSourceMotionListener() {
        return new DragSourceMotionListener() {
            @Override
            public void dragMouseMoved(final DragSourceDragEvent dsde) {

                // Mouse moves are ignored once the source component is no longer displayable.
                if (!mDraggableObject.getComponent().isDisplayable()) {
                    return;
                }
                mDragAnimationLayer.updateDragImagePosition(dsde);
            }
        };
    }

    private DragGestureListener createDragGestureListener() {
        return new DragGestureListener() {
            @Override
            public void dragGestureRecognized(DragGestureEvent dge) {
                // A drag started by any DragSupport instance blocks new gestures until its end
                // action runs.
                if (mDnDInProgress.get()) {
                    DebugManager.getDefault().printWarning("DragAndDrop already in progress. Ignoring request.");
                    return;
                }
                if (!mDragSpecification.getDragGestureValidator().isGestureValid(dge)) {
                    DebugManager.getDefault().printWarning("Invalid drag gesture detected. Ignoring request.");
                    return;
                }

                // The flag is set before startDrag; if getTransferHandler or startDrag throws, the
                // catch clears it and rethrows, so a failed start does not block later drags.
                mDnDInProgress.set(true);
                Point location = dge.getDragOrigin();
                try {
                    Transferable transferHandler = mDragSpecification.getTransferHandler(mDraggableObject, location);
                    // A null cursor lets AWT choose the initial drag cursor; the source listener
                    // then replaces it on enter, over and exit events.
                    dge.startDrag(null, transferHandler, mDragSourceListener);
                } catch (RuntimeException e) {
                    mDnDInProgress.set(false);
                    throw e;
                }
                // Notification and the drag image happen only after startDrag has returned
                // normally.
                mDragSpecification.getDragSupportListener().dragStarted(location);
                // register the animation layer on the root pane and show the drag image
                DragAnimationLayerRegistry.register(dge.getComponent(), mDragAnimationLayer);
                mDragAnimationLayer.showInitialDragImage(dge, mDraggableObject);
            }
        };
    }
}

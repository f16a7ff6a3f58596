package com.syrobex.lib.guiutilities.dnd;

import java.awt.Point;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;

import javax.swing.JComponent;

/**
 * The DnD animation layer is the glasspane that renders additional information that can't be drawn by the OS.
 * It allows for a wide range of things to be supported:
 * <ul>
 *     <li>Transparent "snapshot" drag image being drawn</li>
 *     <li>Animated return to original location after a failed drop attempt</li>
 *     <li>Custom drop feedback ("text" mode, eg: "Replace image", as opposed to a snapshot)</li>
 * </ul>
 * There is 'None' implementation to be used with DragSupport, if no gestures are desired to be shown.
 * The drag image displayed by the OS _instantly_ disappears when the mouse leaves the window. We avoid that by
 * drawing our own: as long as the mouse is inside the window, both the composite OS drag image (invisible),
 * and our own drag image is shown. It might seem wasteful to draw a picture that is invisible, but this allows us
 * to animate the OS's drag image. If we don't do this, as soon as the mouse leaves the window, the OS image
 * disappears, as well as ours (the composite).
 */
public interface DragAnimationLayer {

    /**
     * The None-implementation for this interface. If the client does not need a glass pane to draw
     * their "ghost" drag image in, this implementation is valid (although it seems like a lot of code
     * for a NOOP...)
     */
    DragAnimationLayer NONE = new DragAnimationLayer() {
        // Every method is a no-op except the travel-back one, which still has to finish the drag.
        @Override
        public void showInitialDragImage(DragGestureEvent event, DraggableComponent draggableObject) {

        }

        @Override
        public void hideDragImage() {
        }

        @Override
        public void updateDragImagePosition(DragSourceDragEvent dragEvent) {

        }

        // The end action must run even with no animation, otherwise the in-progress flag is never
        // reset and later drags are refused.
        @Override
        public void startTravelBackToOriginAnimation(DragSourceDropEvent dsde, Runnable dragDropEndAction,
                                                     DraggableComponent draggable) {
            // Runs synchronously on the calling thread, with no delay.
            dragDropEndAction.run();
        }

        @Override
        public void displayMessage(DropTargetGenericEvent dtde, String message, Point location) {

        }

        // The int argument is one of the SwingConstants alignment values, not a coordinate.
        @Override
        public void displayMessage(DropTargetGenericEvent dtde, String message, int location) {

        }

        @Override
        public void displayMessage(DropTargetGenericEvent dtde, String message) {

        }

        @Override
        public void clearMessage(JComponent component) {

        }
    };

    /**
     * Show the initial drag image.
     * @param event the {@link DragGestureEvent} that triggered the drag
     * @param draggableObject the {@link DraggableComponent}
     */
    void showInitialDragImage(DragGestureEvent event, DraggableComponent draggableObject);

    /**
     * Hide the drag image.
     */
    void hideDragImage();

    /**
     * Update the drag image position based on the {@link DragSourceDragEvent}.
     * @param dragEvent the drag event
     */
    void updateDragImagePosition(DragSourceDragEvent dragEvent);

    /**
     * Start an animation to bring the drag image back to its origin if it was dropped outside of an active drop
     * location.
     *
     * @param dsde the {@link DragSourceDropEvent}
     * @param dragDropEndAction the {@link Runnable} to execute on the AWT thread when the animation is complete
     * @param draggable the source {@link DraggableComponent} to get the original location
     */
    void startTravelBackToOriginAnimation(DragSourceDropEvent dsde, Runnable dragDropEndAction,
                                          DraggableComponent draggable);

    /**
     * Display the low-level dnd message ("can drop here") in the drop target.
     * @param dtde the {@link DropTargetGenericEvent}
     * @param message the message (html) to display
     * @param location the location to display the message at
     */
    void displayMessage(DropTargetGenericEvent dtde, String message, Point location);

     /**
      * Display the low-level dnd message ("can drop here") in the drop target.
      * @param dtde the {@link DropTargetGenericEvent}
      * @param message the message (html) to display
      * @param alignment one of {@link javax.swing.SwingConstants}
      */
    void displayMessage(DropTargetGenericEvent dtde, String message, int alignment);

    /**
     * Display the low-level dnd message ("can drop here") in the drop target.
     * @param dtde the {@link DropTargetGenericEvent}
     * @param message the message (html) to display
     */
    void displayMessage(DropTargetGenericEvent dtde, String message);

    /**
     * Clear the message, if any was set.
     * @param component the UI {@link JComponent} that requires the painting to happen
     */
    void clearMessage(JComponent component);
}

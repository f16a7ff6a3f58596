/*
 * Draws a drag image and messages on a pane placed in the window's layered pane, one layer above
 * the drag layer. showInitialDragImage must run first. It records the layered pane and creates the
 * image pane, and every later method returns early, or runs its callback at once, while no pane
 * exists. Update, message and animation methods convert screen or component coordinates into
 * layered-pane space. They can optionally shift by the drag origin so that the image keeps its
 * offset from the cursor. The travel-back animation is driven by a Swing Timer.
 */
package com.syrobex.lib.guiutilities.dnd;

import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class GlassPaneDragAnimationLayer implements DragAnimationLayer {
	// Drag layer needs to be showed on top of 'dragged from' component
	private static final Integer DRAG_LAYER = JLayeredPane.DRAG_LAYER + 1;

	private final boolean mAdjustDragImageLocation;
	/**
	 * Set by addDragImagePane to the layered pane of the dragged component's window. Every
	 * coordinate conversion targets it.
	 */
	private JLayeredPane mLayeredPane;
	/**
	 * Null until showInitialDragImage succeeds.
	 */
	private DragImagePane mDragImagePane = null;

	/**
	 * @param adjustDragImageLocation if true, the component will have the same relative
	 *                                position to the mouse cursor that it had in its original dragging
	 */
	GlassPaneDragAnimationLayer(boolean adjustDragImageLocation) {
		mAdjustDragImageLocation = adjustDragImageLocation;
	}

	@Override
	public void showInitialDragImage(DragGestureEvent dge, DraggableComponent dragFromComponent) {
		// Any pane left in DRAG_LAYER by an earlier drag is removed first, so only the new one
		// remains in that layer.
		mDragImagePane = addDragImagePane(dge.getComponent());
		if (mDragImagePane == null) {
			return;
		}

		mDragImagePane.setVisible(true);
		// The drag origin is taken to screen through the dragged component, then into layered-pane
		// space. For example, origin (10,5) in a component whose corner sits at (100,50) gives
		// (110,55), and adjustment turns that into (100,50), the component's own corner.
		Point properGlassPaneImageLocation = new Point(dge.getDragOrigin());
		SwingUtilities.convertPointToScreen(properGlassPaneImageLocation, dragFromComponent.getComponent());
		SwingUtilities.convertPointFromScreen(properGlassPaneImageLocation, mLayeredPane);

		if (mAdjustDragImageLocation) {
			Point dragOrigin = new Point(dge.getDragOrigin());
			properGlassPaneImageLocation.translate(-dragOrigin.x, -dragOrigin.y);
		}

		mDragImagePane.setDragImage(dragFromComponent.getDragImage(dge.getDragOrigin()));
		mDragImagePane.setDragImageLocation(properGlassPaneImageLocation);
	}

	@Override
	public void hideDragImage() {
		if (mDragImagePane == null) {
			return;
		}

		mDragImagePane.dispose();
	}

	@Override
	public void updateDragImagePosition(DragSourceDragEvent dropLocation) {
		if (mDragImagePane == null) {
			return;
		}

		// The event location is in screen coordinates, and only the clone is modified. For
		// example, cursor at (500,300) with the layered pane at screen (200,100) gives (300,200),
		// which becomes (290,195) with an origin of (10,5).
		Point pointConvertedToGlassPane = (Point) dropLocation.getLocation().clone();
		SwingUtilities.convertPointFromScreen(pointConvertedToGlassPane, mLayeredPane);

		if (mAdjustDragImageLocation) {
			Point dragOrigin = new Point(dropLocation.getDragSourceContext().getTrigger().getDragOrigin());
			pointConvertedToGlassPane.translate(-dragOrigin.x, -dragOrigin.y);
		}

		mDragImagePane.setDragImageLocation(pointConvertedToGlassPane);
	}

	@Override
	public void startTravelBackToOriginAnimation(
			DragSourceDropEvent dropLocation, final Runnable runWhenFinished,
			DraggableComponent draggingFrom) {
		// Guava's checkArgument throws IllegalArgumentException for any null argument before any
		// state is read.
		Preconditions.checkArgument(dropLocation != null);
		Preconditions.checkArgument(runWhenFinished != null);
		Preconditions.checkArgument(draggingFrom != null);

		// With no image pane, or with a dragged component that has no parent, there is nothing to
		// animate, so the callback runs synchronously.
		if (mDragImagePane == null || draggingFrom.getComponent().getParent() == null) {
			runWhenFinished.run();
			return;
		}

		Point initialLocation = (Point) dropLocation.getLocation().clone();
		SwingUtilities.convertPointFromScreen(initialLocation, mLayeredPane);

		if (mAdjustDragImageLocation) {
			Point dragOrigin = dropLocation.getDragSourceContext().getTrigger().getDragOrigin();
			initialLocation.translate(-dragOrigin.x, -dragOrigin.y);
		}

		// The target is the dragged component's top-left corner, taken from its parent's
		// coordinates into layered-pane space, so the image ends where the component sits.
		Point finalLocation = (Point) draggingFrom.getComponent().getLocation().clone();
		SwingUtilities.convertPointToScreen(finalLocation, draggingFrom.getComponent().getParent());
		SwingUtilities.convertPointFromScreen(finalLocation, mLayeredPane);

		// 1000 / 60 is integer division and gives a 16 ms delay, about 60 ticks per second. The
		// action receives the pane, both end points and the callback.
		Timer timer = new Timer(1000 / 60, new TravelBackToOriginAction(
			mDragImagePane, initialLocation, finalLocation, runWhenFinished));
		timer.start();
	}

	@Override
	public void clearMessage(JComponent component) {
		if (mDragImagePane != null) {
			mDragImagePane.clearMessage();
		}
	}

	@Override
	public void displayMessage(DropTargetGenericEvent searchDropEvent, String message, Point centerPoint) {
		// Uses the given point instead of the event location.
		displayMessage(message, centerPoint, searchDropEvent.getDropTargetContext().getComponent(), 3);
	}

	@Override
	public void displayMessage(DropTargetGenericEvent searchDropEvent, String message) {
		// Uses the event location and alignment 0.
		displayMessage(searchDropEvent, message, 0);
	}

	@Override
	public void displayMessage(DropTargetGenericEvent searchDropEvent, String message, int alignment) {
		displayMessage(message, searchDropEvent.getLocation(),
			searchDropEvent.getDropTargetContext().getComponent(), alignment);
	}

	private void displayMessage(String message, Point messageCoord, Component messageSourceComponent, int alignment) {
		if (mDragImagePane == null) {
			return;
		}

		// The message is shifted 15 pixels right of the point. The clone leaves the caller's Point
		// unchanged.
		Point properGlassPaneImageLocation = (Point) messageCoord.clone();
		properGlassPaneImageLocation.translate(15, 0);

		// setMessage returns the message size, which is needed to clamp the message horizontally
		// before it is placed.
		Dimension messageDimension = mDragImagePane.setMessage(message);
		Rectangle parentBounds = messageSourceComponent.getParent().getBounds();
		// For example, x 200 becomes 215. A width of 100 against a parent width of 280 would reach
		// 315, so x becomes 180.
		int messageLocationX =
				fixMessageLocationX(properGlassPaneImageLocation.x, parentBounds, messageDimension.width);

		Point messageLocation = new Point(messageLocationX, properGlassPaneImageLocation.y);
		SwingUtilities.convertPointToScreen(messageLocation, messageSourceComponent);
		SwingUtilities.convertPointFromScreen(messageLocation, mLayeredPane);

		mDragImagePane.applyMessageComponentAlignment(messageLocation, alignment);
	}

	/**
	 * Only the right edge is clamped. A message wider than the bounds gets a negative x.
	 */
	private int fixMessageLocationX(int x, Rectangle grandParentBounds, int messageWidth) {
		if (x + messageWidth > grandParentBounds.width) {
			return grandParentBounds.width - messageWidth;
		}
		return x;
	}

	private DragImagePane addDragImagePane(Component component) {
		mLayeredPane = findLayeredPane(component);
		if (mLayeredPane == null) {
			DebugUtilities.printWarning("Cannot add drag image pane because cannot find root parent");
			return null;
		}

		DragImagePane dragImage = new DragImagePane();
		removeExistingDragLayerIfAny(mLayeredPane);
		mLayeredPane.add(dragImage, DRAG_LAYER);
		// The pane is sized to the whole layered pane so that the image and messages can be drawn
		// anywhere in the window.
		dragImage.setBounds(mLayeredPane.getBounds());
		return dragImage;
	}

	private static void removeExistingDragLayerIfAny(JLayeredPane layeredPane) {
		Component[] components = layeredPane.getComponentsInLayer(DRAG_LAYER);
		for (Component component : components) {
			layeredPane.remove(component);
		}
	}

	private static JLayeredPane findLayeredPane(Component component) {
		Window window = SwingUtilities.getWindowAncestor(component);
		if (window == null) {
			return null;
		}

		// The window ancestor must be a RootPaneContainer, such as a JFrame, JDialog or JWindow.
		// Any other window makes this cast throw ClassCastException.
		RootPaneContainer frame = (RootPaneContainer) window;
		return frame.getRootPane().getLayeredPane();
	}

}

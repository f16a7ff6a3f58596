/*
 * Starts drag-and-drop from the image view under the pointer in a viewing area, handing that view
 * over as a ViewingAreaTransferable. start registers this listener through a default gesture
 * recognizer on the area's panel, stop unregisters it, and each does nothing when already in that
 * state. For a gesture made without the middle or right button held, beginDrag turns off the
 * area's own dragging, finds the view at the drag origin, applies the source-type rule and starts
 * the drag with link cursors.
 */
package Viewer.MouseHandler;

import StringUtilities.StringCheck;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Util.Log;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.InputEvent;
import java.lang.ref.WeakReference;

public class ViewingAreaDragAndDropSourceListener implements DragGestureListener 
{
    private final DragSource dragSource;
	private final String sourceName;
	private final ViewingAreaDragAndDropSourceListener.DragSourceType sourceType;

	private final CursorSwitchingDragListener dragSourceListener;
    /**
     * Held weakly so this listener alone does not keep the viewing area reachable; get() returns
     * null once the area has been collected.
     */
    private final WeakReference viewingAreaRef;
    private DragGestureRecognizer gestureRecognizer;

    public ViewingAreaDragAndDropSourceListener(ViewingArea viewingArea, String sourceName, ViewingAreaDragAndDropSourceListener.DragSourceType sourceType) 
    {
        this.viewingAreaRef = new WeakReference(viewingArea);
        this.dragSource = new DragSource();
        this.sourceName = sourceName;
		this.sourceType = sourceType;
        // The link-drop and link-no-drop cursors are switched during the drag; the exit cursor is
        // also the one the drag starts with.
        this.dragSourceListener = new CursorSwitchingDragListener(DragSource.DefaultLinkDrop, DragSource.DefaultLinkNoDrop);
    }

    private ViewingArea getViewingArea()
    {
        return (ViewingArea)viewingAreaRef.get();
    }
    
    @Override
    public void dragGestureRecognized(DragGestureEvent event) 
    {
        if (hasNoModifiers(event))
        	beginDrag(event);
    }

	private boolean hasNoModifiers(DragGestureEvent event)
	{
		// Only the middle and right buttons are tested, so keyboard modifiers such as Shift or
		// Ctrl do not block a drag.
		return (event.getTriggerEvent().getModifiersEx() & (InputEvent.BUTTON2_DOWN_MASK | InputEvent.BUTTON3_DOWN_MASK)) == 0;
	}

    public void start()
    {
        if (gestureRecognizer != null) 
            return;
        gestureRecognizer = dragSource.createDefaultDragGestureRecognizer(getViewingArea().getPanel(), 3, this);
    }
    
    public void stop()
    {
        if (gestureRecognizer == null)
            return;
        
        gestureRecognizer.removeDragGestureListener(this);
        gestureRecognizer = null;
        
        dragSource.removeDragSourceListener(dragSourceListener);
    }
    
    private void beginDrag(DragGestureEvent event) 
    {
        // Area dragging is turned off before any check, so it stays off even when one of the
        // checks below returns without starting a drag.
        getViewingArea().setDragEnabled(false);
        ImageView imageView = getViewingArea().getImageViewAt(event.getDragOrigin());
        if (imageView == null)
        	return;
        
        boolean hasImage = imageView.getSliceDisplay().hasValidImage();
        if ((sourceType == ViewingAreaDragAndDropSourceListener.DragSourceType.REQUIRE_VALID_IMAGE) && !hasImage)
        	return;
        
        if (!StringCheck.isStringBlank(sourceName))
        	Log.trace("DragGestureRecognized from " + sourceName + " " + imageView.getContext());

        try 
        {
            // If the drag cannot start, the exception is only logged as a warning and the gesture
            // ends without a drag.
            event.startDrag(dragSourceListener.getExitCursor(), createTransferable(imageView), dragSourceListener);
		}
        catch (InvalidDnDOperationException e) 
        {
        	Log.warning("Starting the drag failed with an InvalidDnDOperationException: \"" + e.getMessage() + "\".");
        }
    }

	protected Transferable createTransferable(ImageView imageView)
	{
		// Subclasses can override this to supply a different payload for the dragged view.
		return new ViewingAreaTransferable(imageView);
	}

    /**
     * Enum for determining which image views may start a drag
     */
    public enum DragSourceType 
    {
        /**
         * A drag may start from any image view, whether or not it holds a valid image
         */
    	DRAG_ANYTHING,
    	/**
    	 * A drag is only started from an image view that holds a valid image
    	 */
    	REQUIRE_VALID_IMAGE
    }
}

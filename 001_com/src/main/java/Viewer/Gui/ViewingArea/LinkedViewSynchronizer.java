/*
 * Keeps one series view linked to the others by routing events to a link mode strategy. Link mode
 * events replace the strategy and may force an immediate realignment. Cursor move events and image
 * source events go to the current strategy. Coordinates are moved between frames of reference
 * through registration transforms found for the viewing area's frame. When no transform exists,
 * the value passes through unchanged.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Event.EventListener;

import MelvaVo.CoordinateTransform;
import MelvaVo.RegistrationDataFeature;

import Viewer.Event.Cursor3DMoveEvent;
import Viewer.Event.ImageViewSourceEvent;
import Viewer.Event.ViewLinkModeEvent;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Imaging.SliceDisplay.ViewerStack;
import Viewer.Session.LinkedStackingSession;
import Viewer.Session.ViewLinkMode;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.VectorOrientation;
import com.syrobex.lib.rendering.ImageParameters;

import java.util.EventObject;

public class LinkedViewSynchronizer implements EventListener
{
    public LinkedViewSynchronizer(SeriesView state)
    {
        this.state = state;
        // A stored MANUAL_LINKED_STACKING mode becomes null, so construction never creates a
        // ManualStackingLinkMode, whose constructor registers this series with the linked view
        // state.
        ViewLinkMode mode = getSettings().getLinkMode();
        if(mode == ViewLinkMode.MANUAL_LINKED_STACKING)
            mode = null;
        // The force flag is set whenever either linked stacking or the 3D cursor is enabled.
        updateLinkMode(mode, getSettings().isLinkedStackingEnabled(), getSettings().is3DCursorEnabled(),
                getSettings().isLinkedStackingEnabled() || getSettings().is3DCursorEnabled());
    }
    
	@Override
	public void eventReceived(EventObject e)
	{
	    if (e instanceof ViewLinkModeEvent) {
	        ViewLinkModeEvent linkEvent = (ViewLinkModeEvent)e;
	        // Forces alignment when the flag turns on from off, for example from false to true, or
	        // when linking is on and not reversed.
	        boolean alignAll = (linkEvent.getToFlag() && !linkEvent.getFromFlag()) || (linkEvent.isLinked() && !linkEvent.isReversed());
	        updateLinkMode(linkEvent.getToMode(), linkEvent.getToFlag(), linkEvent.isLinked(), alignAll);
	    } else if (e instanceof Cursor3DMoveEvent) {
	        linkMode.onFrameEvent((Cursor3DMoveEvent)e);
	    } else if (e instanceof ImageViewSourceEvent) {
	        linkMode.onImageEvent((ImageViewSourceEvent)e);
	    }
	}

    private LinkedStackingSession getSettings()
    {
        return getViewingArea().getFrame().getStackingSession();
    }
    
    boolean isOwnView(EventObject e)
    {
        return ((ImageView)e.getSource()).getContext() == state;
    }
    
    /**
     * Precedence: the 3D cursor flag wins, then manual or auto stacking when stacking is on; every
     * other combination gets NoLinkMode. The strategy is replaced before any early return below.
     */
    private void updateLinkMode(ViewLinkMode mode, boolean linkedStacking, boolean linked, boolean force)
    {
        if(linked) 
            linkMode = new LocationLinkMode(this);
        else if(linkedStacking && mode == ViewLinkMode.MANUAL_LINKED_STACKING)
            linkMode = new ManualStackingLinkMode(this);
        else if(linkedStacking && mode == ViewLinkMode.AUTO_LINKED_STACKING)
            linkMode = new AutoStackingLinkMode(this);        
        else
            linkMode = new NoLinkMode(this);

        ViewingArea viewingArea = getViewingArea();
        if(viewingArea == null)
            return;
        
        SeriesView selectedSeries = viewingArea.getSelectedSeriesView();
        if(selectedSeries == null || selectedSeries.isDisposed())
            return;
        
        //check if series is already disposed before accessing it
        if(!state.isDisposed())
        {
            state.applyImageSettings();
        }

        ImageView view = selectedSeries.getSelectedView();
        // With neither linking kind active there is nothing to align.
        if(!linked && !linkedStacking)
            return;

        // align the views to the current location
        if(force)
        {
            // Uses the viewing area's current location in the selected view's frame, or the slice
            // midpoint if none, then sends synthetic cursor and image events so the new mode
            // aligns at once.
            FrameOfReference frame = view.getSliceDisplay().getImageParameters().getFrameOfReference();
            AbsoluteLocation orig = viewingArea.toAbsoluteLocation(frame);
            if(orig==null) 
                orig=getMidpointLocation(view);
            
            // update the location manager's position
            viewingArea.setLocation(view, orig);
            // now notify other viewers and scroll to this image
            linkMode.onFrameEvent(new Cursor3DMoveEvent(view, null, viewingArea.toAbsoluteLocation(frame)));
            linkMode.onImageEvent(new ImageViewSourceEvent(view));
        }
    }
	
    final ViewingArea getViewingArea()
    {
        return state.getViewingArea();
    }
    
    /**
     * A null first location matches only a null second one. Otherwise the second is converted into
     * the first's frame and compared within TOLERANCE.
     */
    boolean isSameLocation(AbsoluteLocation aLoc, AbsoluteLocation bLoc)
    {
        if(aLoc==null) 
            return bLoc==null;
        
        bLoc = convertLocation(aLoc.getFrameOfReference(), bLoc);
        if(bLoc==null)
            return false;
        
        return aLoc.getFrameOfReference().equals(bLoc.getFrameOfReference()) 
                && aLoc.getCoordinate4D().isNear(bLoc.getCoordinate4D(), TOLERANCE, TOLERANCE);
    }

    /**
     * Returns loc itself, not a copy, when no transform is found; LinkModeBase relies on that
     * identity.
     */
    AbsoluteLocation convertLocation(FrameOfReference frame, AbsoluteLocation loc)
    {
        CoordinateTransform transform = findTransform(loc.getFrameOfReference(), frame);
        if(transform == null)
            return loc;
        
        return new AbsoluteLocation(frame, transform.transformPoint(loc.getCoordinate4D()));
    }

    final Coordinate4D convertCoordinate(Coordinate4D vector, FrameOfReference fromFrame, FrameOfReference toFrame)
    {
        CoordinateTransform transform = findTransform(fromFrame, toFrame);
        if(transform == null)
            return vector;
        
        return transform.transformVector(vector);
    }

    /**
     * Yields null when this synchronizer has no state or viewing area, so callers keep their input
     * unchanged.
     */
    private CoordinateTransform findTransform(FrameOfReference from, FrameOfReference to)
    {
        if(state == null || getViewingArea() == null)
            return null;
        
        return RegistrationDataFeature.findTransform(getViewingArea().getFrame(), from, to);
    }

    /**
     * Ignores positions outside the sorted stack. The target is shifted by the negated offset of
     * the selected view, and views are notified only when the loader position actually changes.
     */
    public static void alignSlice(SeriesView state, StackPosition newPos)
    {
        ViewerStack loader = state.getDisplayedDataset();
        if(!loader.getSortedImages().isValidPosition(newPos))
            return;
        newPos = newPos.offset(-state.getSelectedView().getSliceDisplay().getPositionOffset());
        if(!loader.getLoader().getPosition().equals(newPos))
        {
            loader.setPositionChanged(true);
            loader.getLoader().setPosition(newPos);
            state.notifyViewsLoaded();
        }
    }
    
    /**
     * Returns the midpoint location of the slice in the view.
     * @param view the image view
     * @return the absolute location
     */
    AbsoluteLocation getMidpointLocation(ImageView view)
    {
        ImageParameters params = view.getSliceDisplay().getImageParameters();
        return new AbsoluteLocation(params.getFrameOfReference(), params.getMidpointWorld());
    }
    
    /**
     * Parallel within the LinkedStackRegistrar.COS_10_DEGREES threshold.
     */
    boolean isParallel(Coordinate4D a, Coordinate4D b)
    {
        return VectorOrientation.isParallel(LinkedStackRegistrar.COS_10_DEGREES, a, b);
    }
    
    final SeriesView state;
    private LinkModeStrategy linkMode;
    
    /**
     * Used for both tolerance arguments of Coordinate4D.isNear.
     */
    private static final double TOLERANCE = 1.0e-6;
}

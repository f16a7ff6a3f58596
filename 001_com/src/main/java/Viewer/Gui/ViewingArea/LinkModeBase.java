/*
 * Shared location-driven linking for link modes. An incoming location is converted into the
 * displayed dataset's frame of reference, and the subclass decides whether to accept it. If
 * accepted, the closest image in the sorted stack is found and this series is aligned to it.
 * lastLocation and lastImageId persist between calls: lastImageId seeds the next closest-image
 * search and becomes null when the found position is out of range.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageLookup;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Imaging.SliceDisplay.ViewerStack;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.OrientationFilter;

import java.util.EventObject;

abstract class LinkModeBase extends LinkModeStrategy
{
    LinkModeBase(LinkedViewSynchronizer controller)
    {
        super(controller);
    }
    
    protected abstract boolean isAccepted(EventObject e, AbsoluteLocation location);

    protected abstract OrientationFilter createOrientationFilter(ImageView currentView);

    protected void applyLocation(EventObject e, AbsoluteLocation newLoc)
    {
        ViewerStack loader = controller.state.getDisplayedDataset();
        ImageDataset dataset = loader.getDataset();
        FrameOfReference frame = dataset.getFrameOfReference();
        // convertLocation returns the same instance when no transform applies, so a reference
        // inequality below means the location was moved into another frame.
        AbsoluteLocation origLoc = newLoc;
        newLoc = controller.convertLocation(frame, newLoc);

        //in 3d cursor mode, move the cursor when the location was converted to another frame of reference
        if(this instanceof LocationLinkMode && origLoc!=newLoc)
            controller.state.getViewingArea().setAbsoluteLocation(newLoc);

        if(!isAccepted(e, newLoc))
            return;

        //find the image closest to the given slice
        StackPosition locatedStack = ImageLookup.findClosest(dataset, 
                loader.getSortedImages(), newLoc, lastImageId, createOrientationFilter((ImageView)e.getSource()));
        // The located position may fall outside the stack; lastLocation is still recorded even
        // then.
        boolean inRange = loader.getSortedImages().isValidPosition(locatedStack);
        lastLocation = newLoc;
        lastImageId = inRange ? loader.getSortedImages().getImage(locatedStack) : null;

        //do not attempt to reload the source view. it already has the right images.
        if(!controller.isOwnView(e))
            LinkedViewSynchronizer.alignSlice(controller.state, locatedStack);
        controller.state.refresh();
    }

    /**
     * Falls back to the first image view when no view is selected.
     */
    protected ImageView getCurrentView()
    {
        ImageView ref = controller.state.getSelectedView();
        if(ref == null)
            ref = controller.state.getImageView(0);
        return ref;
    }
    
    protected AbsoluteLocation lastLocation;
    protected ImageId lastImageId;
}

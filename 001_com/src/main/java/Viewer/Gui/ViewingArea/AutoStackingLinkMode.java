package Viewer.Gui.ViewingArea;

import Viewer.Event.Cursor3DMoveEvent;
import Viewer.Event.ImageViewSourceEvent;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.OrientationFilter;
import com.syrobex.lib.rendering.ImageParameters;

import java.util.EventObject;

/**
 * Link mode that moves this series to match the slice shown in other views; it ignores cursor
 * moves.
 */
class AutoStackingLinkMode extends LinkModeBase
{
    AutoStackingLinkMode(LinkedViewSynchronizer controller)
    {
        super(controller);
    }
    
    @Override
    void onFrameEvent(Cursor3DMoveEvent e)
    {
        //this is the location from the selected frame. this mode only reads from the images though.
    }

    //this is where the auto-stacking frame moves in response to the image viewer 
    //changing images.
    @Override
    void onImageEvent(ImageViewSourceEvent e)
    {
        // The source view's slice midpoint serves as the location to follow.
        AbsoluteLocation newLoc = controller.getMidpointLocation((ImageView)e.getSource());
        applyLocation(e, newLoc);
    }

    @Override
    protected boolean isAccepted(EventObject e, AbsoluteLocation newLoc)
    {
        //auto linking is always relative to the selected frame.
        if(controller.isSameLocation(lastLocation, newLoc))
            return false;

        ImageView sourceView = (ImageView)e.getSource();

        ImageParameters sourceParams = sourceView.getSliceDisplay().getImageParameters();
        Coordinate4D sourceOrientation = sourceParams.getNormalVector();

        ImageParameters refParams = getCurrentView().getSliceDisplay().invalidate();
        Coordinate4D refVector = refParams.getNormalVector();
        
        FrameOfReference oldFrame = sourceParams.getFrameOfReference();
        FrameOfReference newFrame = refParams.getFrameOfReference();

        // The source normal is moved into the reference view's frame before the angle check; only
        // roughly parallel slices are followed.
        sourceOrientation = controller.convertCoordinate(sourceOrientation, oldFrame, newFrame);
        
        return controller.isParallel(sourceOrientation, refVector);
    }

    @Override
    protected OrientationFilter createOrientationFilter(ImageView currentView)
    {
        return new NormalOrientationFilter(this, currentView);
    }
}

/*
 * Link mode for the 3D cursor. Each cursor move goes through applyLocation, is accepted whenever
 * it differs from the last applied location, and is matched against images of any orientation.
 * Image source events are ignored. LinkModeBase also moves the cursor itself when the location was
 * converted into another frame.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Event.Cursor3DMoveEvent;
import Viewer.Event.ImageViewSourceEvent;

import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.OrientationFilter;

import java.util.EventObject;

class LocationLinkMode extends LinkModeBase
{
    LocationLinkMode(LinkedViewSynchronizer controller)
    {
        super(controller);
    }
    
    @Override
    protected boolean isAccepted(EventObject e, AbsoluteLocation newLoc)
    {
        return !controller.isSameLocation(lastLocation, newLoc);
    }

    @Override
    void onFrameEvent(Cursor3DMoveEvent e)
    {
        AbsoluteLocation newLoc = e.getTo();
        applyLocation(e, newLoc);
    }

    @Override
    void onImageEvent(ImageViewSourceEvent e)
    {
        //NOP
    }

    @Override
    protected OrientationFilter createOrientationFilter(ImageView imageview)
    {
        return OrientationFilter.ACCEPT_ALL;
    }
}

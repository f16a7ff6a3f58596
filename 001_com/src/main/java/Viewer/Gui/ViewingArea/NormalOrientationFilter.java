/*
 * Accepts a candidate orientation only if it is parallel to the given view's slice normal. That
 * normal is first converted from the view dataset's frame into the owning series' dataset frame,
 * so both vectors share one frame. The normal is recomputed on every call.
 */
package Viewer.Gui.ViewingArea;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.OrientationFilter;

class NormalOrientationFilter implements OrientationFilter
{
    final AutoStackingLinkMode owner;
    final ImageView imageView;
    
    NormalOrientationFilter(AutoStackingLinkMode owner, ImageView imageView)
    {
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    public boolean acceptOrientation(Coordinate4D orientation) 
    {
        FrameOfReference baseFrame = imageView.getDataset().getFrameOfReference();
        FrameOfReference refFrame = owner.controller.state.getDataset().getFrameOfReference();
        Coordinate4D normal = imageView.getSliceDisplay().getImageParameters().getNormalVector();
        normal = owner.controller.convertCoordinate(normal, baseFrame, refFrame);
        
        return owner.controller.isParallel(normal, orientation);
    }
}

/*
 * Exposes a mediator's views to the image loader as an ImageRequestSource. getImageIds passes on
 * whatever getViewsForModel returns, getActiveIds collects each view's current image id after
 * mapping it through findImageId, and the selection and focus checks read the views and the frame.
 */
package Viewer.Gui.ViewingArea;

import com.syrobex.lib.imaging.ImageId;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ViewportContextAdapter implements ImageRequestSource
{
    final SeriesDataMediator owner;

    ViewportContextAdapter(SeriesDataMediator source)
    {
        this.owner = source;
    }

    @Override
    public List getImageIds()
    {
        return owner.seriesView.getViewsForModel(owner);
    }

    @Override
    public Set getActiveIds()
    {
        // Views with no valid image give null and are left out, and the same id shown in two views
        // is stored once because the result is a set.
        final Set active = new HashSet();
        for (ImageView view : (List<ImageView>) owner.seriesView.getViewsFor(owner))
        {
            ImageId imageId = owner.findImageId(view);
            if (imageId != null)
            {
                active.add(imageId);
            }
        }
        return active;
    }

    @Override
    public boolean isSelected()
    {
        // Returns true as soon as any view of this mediator is focused, and false when there are
        // no views.
        for(ImageView view : (List<ImageView>) owner.seriesView.getViewsFor(owner))
            if(view.isFocused())
                return true;
        return false;
    }

    @Override
    public boolean isFocused()
    {
        return owner.seriesView.getViewingArea().getFrame().isFocused();
    }
}

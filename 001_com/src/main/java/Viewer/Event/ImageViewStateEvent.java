/*
 * Event from an ImageView that hands listeners an OverlayDescriptor as the view's state; the
 * descriptor is stored as passed, and getImageView casts the source back.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.OverlayDescriptor;

import java.util.EventObject;

public class ImageViewStateEvent extends EventObject
{
    private final OverlayDescriptor state;

    public ImageViewStateEvent(ImageView view, OverlayDescriptor state)
    {
        super(view);

        this.state = state;
    }

    public OverlayDescriptor getState()
    {
        return state;
    }

    public ImageView getImageView()
    {
        return (ImageView) getSource();
    }
}

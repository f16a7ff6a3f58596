/*
 * Event whose only content is its ImageView source, returned by getImageView through a cast on
 * getSource.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.ImageView;

import java.util.EventObject;

public class ImageViewSourceEvent extends EventObject
{
    public ImageViewSourceEvent(ImageView imageView)
    {
        super(imageView);
    }

    public ImageView getImageView()
    {
        return (ImageView) getSource();
    }
}

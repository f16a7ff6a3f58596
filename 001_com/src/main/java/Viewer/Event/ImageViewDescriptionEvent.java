/*
 * Event from an ImageView with no extra data; its string form is the class name followed by the
 * source.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.ImageView;

import java.util.EventObject;

public class ImageViewDescriptionEvent extends EventObject
{
    public ImageViewDescriptionEvent(ImageView imageView)
    {
        super(imageView);
    }

    @Override
    public String toString()
    {
        return getClass().getName() + ": source = " + getSource();
    }
}

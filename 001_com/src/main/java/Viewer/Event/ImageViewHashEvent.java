/*
 * Event from an ImageView with no other data; toString gives class name and hash code, and
 * getImageView casts the source back.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.ImageView;

import java.util.EventObject;

public class ImageViewHashEvent extends EventObject
{
    public ImageViewHashEvent(ImageView imageView)
    {
        super(imageView);
    }

    @Override
    public String toString()
    {
        return getClass().getName() + "@" + hashCode();
    }

    public ImageView getImageView()
    {
        return (ImageView) getSource();
    }
}

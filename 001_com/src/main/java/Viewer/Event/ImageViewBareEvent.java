/*
 * Event whose source is an ImageView and which carries no other data.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.ImageView;

import java.util.EventObject;

public class ImageViewBareEvent extends EventObject
{
    public ImageViewBareEvent(ImageView source)
    {
        super(source);
    }
}

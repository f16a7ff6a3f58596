/*
 * Event carrying just an ImageView source, which getImageView returns by casting getSource back.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.ImageView;

import java.util.EventObject;

public class ImageViewEvent extends EventObject
{
    public ImageViewEvent(ImageView view)
    {
        super(view);
    }

    public ImageView getImageView()
    {
        return (ImageView) getSource();
    }
}

/*
 * Event naming an ImageView and whether a stacking session is new, raised from a source object
 * kept apart from the view.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.ImageView;

import java.util.EventObject;

public class StackingSessionEvent extends EventObject
{
    private final ImageView imageView;
    private final boolean newSession;

    /**
     * The source and the image view are separate arguments and need not be the same object; only
     * the view has a typed getter.
     */
    public StackingSessionEvent(Object source, ImageView imageView, boolean newSession)
    {
        super(source);
        this.imageView = imageView;
        this.newSession = newSession;
    }

    public ImageView getImageView()
    {
        return imageView;
    }

    public boolean isNewSession()
    {
        return newSession;
    }

    @Override
    public String toString()
    {
        return "StackingSessionEvent: imageView=" + source + " new session = " + newSession;
    }
}

/*
 * Event raised from an ImageView that records a 3D cursor move as a pair of absolute locations,
 * the start and the end, stored as passed.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.ImageView;

import com.syrobex.lib.imaging.transform.AbsoluteLocation;

import java.util.EventObject;

public class Cursor3DMoveEvent extends EventObject
{
    private final AbsoluteLocation from;
    private final AbsoluteLocation to;

    public Cursor3DMoveEvent(ImageView source, AbsoluteLocation from, AbsoluteLocation to)
    {
        super(source);

        this.from = from;
        this.to = to;
    }

    @Override
    public String toString()
    {
        // Reads the inherited source field directly, so the view comes first, then the from and to
        // locations.
        return "Cursor3DMoveEvent[ " + source + ", " + from + ", " + to + " ]";

    }

    public AbsoluteLocation getFrom()
    {
        return from;
    }

    public AbsoluteLocation getTo()
    {
        return to;
    }
}

package Viewer.Gui.ViewingArea;

import java.util.EventObject;

/**
 * Fired by a viewing area on its frame when the area is given a new state (layout, grid and
 * selection), so listeners can refresh what they derived from the old one.
 */
public class ViewingAreaStateEvent extends EventObject
{
    public ViewingAreaStateEvent( final ViewingArea source )
    {
        super( source );
    }
}

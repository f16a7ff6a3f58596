/*
 * Creates control panels for an image view. It passes the previous handler on only when that
 * handler is itself a polygonal control panel, so the chosen action survives rebuilds; other
 * handler types start fresh at New Region. Only image view events and markup tool selection events
 * are accepted.
 */
package Viewer.Imaging.MeasurementTools;

import Viewer.Event.ImageViewEvent;
import Viewer.Event.MarkupToolSelectionEvent;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Markup.MarkupHandler;
import Viewer.Markup.MarkupHandlerFactory;

import java.util.EventObject;

@SuppressWarnings("serial")
final class PolygonalToolControlPanelFactory implements MarkupHandlerFactory
{
    public MarkupHandler createHandler(ImageView view, MarkupHandler previous)
    {
        if (!(previous instanceof PolygonalToolControlPanel))
        {
            previous = null;
        }
        return new PolygonalToolControlPanel(view, (PolygonalToolControlPanel)previous);
    }

    public boolean accepts(EventObject event)
    {
        return event instanceof ImageViewEvent || event instanceof MarkupToolSelectionEvent;
    }
}

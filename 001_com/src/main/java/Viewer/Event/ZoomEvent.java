/*
 * Event from a SeriesView that carries a zoom factor as a double.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;

import java.util.EventObject;

public class ZoomEvent extends EventObject
{
    private final double zoom;

    public ZoomEvent(SeriesView viewArea, double zoom)
    {
        super(viewArea);
        this.zoom = zoom;
    }

    public SeriesView getViewArea()
    {
        return (SeriesView) getSource();
    }

    /**
     * Not stored on the event: each call asks the view for its current dataset, so it can differ
     * from the one shown when the zoom happened.
     */
    public ImageDataset getDataset()
    {
        return getViewArea().getDataset();
    }

    public double getZoom()
    {
        return zoom;
    }
}

/*
 * Event from a BaseViewerFrame that carries one SeriesView; it has no typed frame getter, so the
 * frame comes only from getSource.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.SeriesView;

import java.util.EventObject;

public class FrameSeriesViewEvent extends EventObject
{
    private final SeriesView viewArea;

    public FrameSeriesViewEvent(BaseViewerFrame frame, SeriesView viewArea)
    {
        super(frame);
        this.viewArea = viewArea;
    }

    public SeriesView getViewArea()
    {
        return viewArea;
    }
}

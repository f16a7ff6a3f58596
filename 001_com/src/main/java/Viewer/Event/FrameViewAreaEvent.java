/*
 * Event from a BaseViewerFrame naming one SeriesView; getFrame casts the source back, and the view
 * is stored as passed, so it may be null.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.SeriesView;

import java.util.EventObject;

public class FrameViewAreaEvent extends EventObject
{
    private final SeriesView viewArea;

    public FrameViewAreaEvent(BaseViewerFrame mainframe, SeriesView view)
    {
        super(mainframe);

        viewArea = view;
    }

    public BaseViewerFrame getFrame()
    {
        return (BaseViewerFrame) getSource();
    }

    public SeriesView getViewArea()
    {
        return viewArea;
    }
}

/*
 * PanelInitiatorEvent with a SeriesView, which must therefore be a JPanel, as its source.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.SeriesView;

public class ViewAreaInitiatorEvent extends PanelInitiatorEvent
{
    public ViewAreaInitiatorEvent(SeriesView view, Object initiator)
    {
        super(view, initiator);
    }
}

/*
 * Uses the area's panel as source, not the area itself, and a null initiator.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.ViewingArea;

public class ViewingAreaPanelEvent extends PanelInitiatorEvent
{
    public ViewingAreaPanelEvent(ViewingArea source)
    {
        super(source.getPanel(), null);
    }
}

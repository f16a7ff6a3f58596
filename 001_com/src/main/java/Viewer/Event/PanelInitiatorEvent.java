/*
 * Event from a JPanel that also records an initiator of any type; the null initiator passed by
 * ViewingAreaPanelEvent shows as null in toString.
 */
package Viewer.Event;

import java.util.EventObject;

import javax.swing.JPanel;

public class PanelInitiatorEvent extends EventObject
{
    private final Object initiator;

    public PanelInitiatorEvent(JPanel source, Object initiator)
    {
        super(source);

        this.initiator = initiator;
    }

    public Object getInitiator()
    {
        return initiator;
    }

    @Override
    public String toString()
    {
        return getClass().getName() + ": source = " + source + ", initiator = " + initiator;
    }
}

/*
 * Event from a ViewingFrame that names one order by its OrderId; the frame itself is reached only
 * through the inherited getSource.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.worklist.integration.OrderId;

import java.util.EventObject;

public class MainframeOrderEvent extends EventObject
{
    private final OrderId orderId;

    public MainframeOrderEvent(ViewingFrame source, OrderId orderId)
    {
        super(source);
        this.orderId = orderId;
    }

    public OrderId getOrderId()
    {
        return orderId;
    }
}

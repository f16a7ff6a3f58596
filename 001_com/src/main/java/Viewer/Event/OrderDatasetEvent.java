/*
 * Event pairing a dataset key with an OrderId, raised from any source object; both values are
 * stored as passed.
 */
package Viewer.Event;

import MelvaVo.SeriesImageKey;

import com.syrobex.worklist.integration.OrderId;

import java.util.EventObject;

public class OrderDatasetEvent extends EventObject
{
    private final OrderId orderId;
    private final SeriesImageKey dataset;

    /**
     * Argument order is dataset first, then order id, the reverse of the field declarations.
     */
    public OrderDatasetEvent(Object source, SeriesImageKey dataset, OrderId orderId)
    {
        super(source);
        this.dataset = dataset;
        this.orderId = orderId;
    }

    public SeriesImageKey getDataset()
    {
        return dataset;
    }

    public OrderId getOrderId()
    {
        return orderId;
    }
}

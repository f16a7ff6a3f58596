package Viewer.Event;

import MelvaVo.SeriesKey2;

import com.syrobex.worklist.integration.OrderId;

import java.util.EventObject;

/**
 * Event carrying a dataset key and an order id, apart from its source.
 */
public class OrderDatasetEvent extends EventObject
{
    private final OrderId orderId;
    private final SeriesKey2 dataset;

    public OrderDatasetEvent(Object source, SeriesKey2 dataset, OrderId orderId)
    {
        super(source);
        this.dataset = dataset;
        this.orderId = orderId;
    }

    public SeriesKey2 getDataset()
    {
        return dataset;
    }

    public OrderId getOrderId()
    {
        return orderId;
    }
}

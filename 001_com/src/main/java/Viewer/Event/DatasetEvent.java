package Viewer.Event;

import MelvaVo.SeriesKey2;

import java.util.EventObject;

/**
 * Event whose source is the dataset key itself.
 */
public class DatasetEvent extends EventObject
{
    public DatasetEvent(SeriesKey2 dataset)
    {
        super(dataset);
    }

    public SeriesKey2 getDataset()
    {
        return (SeriesKey2) getSource();
    }
}

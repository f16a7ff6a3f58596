/*
 * Event whose source is the dataset key itself; getDataset just casts the source back to a
 * SeriesImageKey.
 */
package Viewer.Event;

import MelvaVo.SeriesImageKey;

import java.util.EventObject;

public class DatasetEvent extends EventObject
{
    public DatasetEvent(SeriesImageKey dataset)
    {
        super(dataset);
    }

    public SeriesImageKey getDataset()
    {
        return (SeriesImageKey) getSource();
    }
}

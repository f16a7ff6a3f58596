package Viewer.Event;

import MelvaVo.SeriesImageKey;

import Viewer.Gui.ViewingArea.ViewingArea;

import java.util.EventObject;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Event from a viewing area about the grid cell at gridIndex and its new dataset.
 */
public class GridIndexEvent extends EventObject
{
    private final int gridIndex;
    private final SeriesImageKey newDataset;
    private final boolean forceReload;

    /**
     * @param viewingArea The source of this event
     * @param gridIndex ViewingArea index of this event
     * @param newDataset ViewArea dataset from this event
     * @param forceReload Whether a reload is forced
     */
    public GridIndexEvent(ViewingArea viewingArea, int gridIndex, SeriesImageKey newDataset, boolean forceReload)
    {
        super(viewingArea);
        this.gridIndex = gridIndex;
        this.newDataset = newDataset;
        this.forceReload = forceReload;
    }

    public int getGridIndex()
    {
        return gridIndex;
    }

    public SeriesImageKey getNewDataset()
    {
        return newDataset;
    }

    public boolean isForceReload()
    {
        return forceReload;
    }

    @Override
    public String toString()
    {
        // Leaves out forceReload, so two events differing only in that flag print alike.
        return new ToStringBuilder(this).append("GridIndex", gridIndex).append("NewDataset", newDataset).toString();
    }
}

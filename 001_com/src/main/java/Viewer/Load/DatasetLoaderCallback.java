/*
 * Carries load task results back to the manager: a full load attaches at position 0, a partial
 * load attaches at its position, and an error becomes a failure event. Each handler ends in a
 * finally that releases the task and dispatches waiting requests, so this happens even when
 * forwarding throws.
 */
package Viewer.Load;

import MelvaVo.DatasetStore;

import Viewer.Imaging.Dataset.SeriesReader;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.viewer.datasource.AbstractSeries;

class DatasetLoaderCallback implements LoadListener
{
    final DatasetLoaderManager owner;

    DatasetLoaderCallback(DatasetLoaderManager owner)
    {
        this.owner = owner;
    }

    @Override
    public ViewerSession getSession()
    {
        return owner.getSession();
    }

    @Override
    public DatasetStore getContext()
    {
        return this.owner.getReaderRegistry();
    }

    @Override
    public void onLoaded(SeriesReader dataset, AbstractSeries location, DatasetLoadTask source)
    {
        try
        {
            this.owner.loadDataset(dataset, location);
        } finally
        {
            finish(source);
        }
    }

    @Override
    public void onPartialLoad(int position, SeriesReader dataset, AbstractSeries location, DatasetLoadTask source)
    {
        try
        {
            this.owner.loadDatasetAt(position, dataset, location);
        } finally
        {
            finish(source);
        }
    }

    @Override
    public void onError(LocalizedMessage message, AbstractSeries location, DatasetLoadTask source)
    {
        try
        {
            this.owner.reportLoadFailure(message, location);
        } finally
        {
            finish(source);
        }
    }

    /**
     * The task is marked inactive and its UID freed before dispatching, so the dispatch sees the
     * slot the finished task held.
     */
    private void finish(DatasetLoadTask source)
    {
        this.owner.onWorkerFinished(source);
        this.owner.dispatchPending();
    }
}

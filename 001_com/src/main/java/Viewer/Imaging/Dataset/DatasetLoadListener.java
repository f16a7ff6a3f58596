package Viewer.Imaging.Dataset;

import MelvaVo.CacheFailureListener;

/**
 * Any cache failure clears the whole global lock, not just this dataset's entries.
 */
class DatasetLoadListener implements CacheFailureListener
{
    final SeriesDataset dataset;

    DatasetLoadListener(SeriesDataset dataset)
    {
        this.dataset = dataset;
    }

    @Override
    public void onFailure()
    {
        GlobalLock.getInstance().clear();
    }
}

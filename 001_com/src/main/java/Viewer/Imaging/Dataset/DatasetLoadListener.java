package Viewer.Imaging.Dataset;

import MelvaVo.CacheFailureListener;

/**
 * Any cache failure stops the memory manager trimming to disk and resets its temp files, for
 * every dataset, not just this one, and the frames are told so they can warn the user.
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
        ImageMemoryManager.getInstance().onDiskCacheFailure();
    }
}

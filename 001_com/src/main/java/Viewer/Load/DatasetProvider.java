package Viewer.Load;

import Viewer.Imaging.Dataset.SeriesDataset2;

/**
 * Supplies a ready dataset in place of a task's own load().
 */
public interface DatasetProvider {
    public SeriesDataset2 provide() throws Exception;
}

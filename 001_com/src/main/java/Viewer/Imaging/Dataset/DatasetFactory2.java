package Viewer.Imaging.Dataset;

import FileUtilities.DirectoryLock;

/**
 * Builds a dataset for a provider, given a directory lock.
 */
public interface DatasetFactory2 {
  ImageDataset createDataset(DirectoryLock dirLock, SeriesDataset2 provider);
}

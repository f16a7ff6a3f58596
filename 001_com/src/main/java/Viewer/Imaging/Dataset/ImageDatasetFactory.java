/*
 * Builds an ImageDataset for a series reader, given a directory lock.
 */
package Viewer.Imaging.Dataset;

import FileUtilities.DirectoryLock;

public interface ImageDatasetFactory {
  ImageDataset createDataset(DirectoryLock dirLock, SeriesReader provider);
}

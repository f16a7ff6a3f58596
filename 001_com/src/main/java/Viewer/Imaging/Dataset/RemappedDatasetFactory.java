/*
 * Ignores the directory lock and builds a RemappedDataset over the captured source dataset and id
 * mapping for whichever series reader asks.
 */
package Viewer.Imaging.Dataset;

import FileUtilities.DirectoryLock;

final class RemappedDatasetFactory implements ImageDatasetFactory {
	final ImageDataset dataset;
	final ImageIdMapping indexMap;
	
	RemappedDatasetFactory(ImageDataset dataset, ImageIdMapping indexMap) {
		this.dataset = dataset;
		this.indexMap = indexMap;
	}
	
	@Override
	public ImageDataset createDataset(DirectoryLock directoryLock,
			SeriesReader seriesDataset) {
		return new RemappedDataset(seriesDataset, dataset, indexMap);
	}
}

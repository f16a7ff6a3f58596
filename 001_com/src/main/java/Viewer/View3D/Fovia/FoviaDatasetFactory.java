/*
 * Creates a FoviaDataset bound to one FoviaSourceDataset for each dataset that FoviaDataset.create
 * loads.
 */
package Viewer.View3D.Fovia;

import FileUtilities.DirectoryLock;

import Viewer.Imaging.Dataset.ImageDatasetFactory;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.SeriesReader;

final class FoviaDatasetFactory implements ImageDatasetFactory {
	final FoviaSourceDataset source;

	FoviaDatasetFactory(FoviaSourceDataset source) {
		this.source = source;
	}

	@Override
	public ImageDataset createDataset(DirectoryLock imageDirectory, SeriesReader sliceDataset) {
		// The image directory argument is not used; every dataset made here shares the same
		// source.
		return new FoviaDataset(sliceDataset, source);
	}
}

package Viewer.View3D.Fovia;

import FileUtilities.DirectoryLock;

import Viewer.Imaging.Dataset.DatasetFactory2;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.SeriesDataset2;

final class FoviaDatasetFactory implements DatasetFactory2 {
	final FoviaSourceDataset source;

	FoviaDatasetFactory(FoviaSourceDataset source) {
		this.source = source;
	}

	@Override
	public ImageDataset createDataset(DirectoryLock imageDirectory, SeriesDataset2 sliceDataset) {
		return new FoviaDataset(sliceDataset, source);
	}
}

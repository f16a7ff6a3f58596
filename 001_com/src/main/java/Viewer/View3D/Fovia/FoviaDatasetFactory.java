package Viewer.View3D.Fovia;

import FileUtilities.DirectoryLock;

import Viewer.Imaging.Dataset.ImageDatasetFactory;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.SeriesDataset2;

final class FoviaDatasetFactory implements ImageDatasetFactory {
	final FoviaSourceDataset source;

	FoviaDatasetFactory(FoviaSourceDataset source) {
		this.source = source;
	}

	@Override
	public ImageDataset createDataset(DirectoryLock imageDirectory, SeriesDataset2 sliceDataset) {
		return new FoviaDataset(sliceDataset, source);
	}
}

/*
 * Adapts reslice datasets for the reslice builder. toDataset unwraps a FoviaDataset to the image
 * dataset its source volume was built from, and getDicomProvider gets DICOM objects for that
 * dataset's series from the frame's session.
 */
package Viewer.View3D.Fovia;

import MelvaVo.DatasetDicomAdapter;
import MelvaVo.DicomObjectSource;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.dicomtools.DicomObjectProvider;

final class FoviaDatasetSource implements DatasetDicomAdapter
{
	final ViewingFrame frame;

	FoviaDatasetSource(ViewingFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public ImageDataset toDataset(ImageDataset dataset)
	{
		return ((FoviaDataset) dataset).getSource().getSource();
	}

	@Override
	public DicomObjectProvider getDicomProvider(ImageDataset dataset)
	{
		return DicomObjectSource.forSession(frame.getSession(), toDataset(dataset).getSeries());
	}
}

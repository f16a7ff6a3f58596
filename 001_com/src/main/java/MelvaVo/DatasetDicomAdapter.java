/*
 * Contract that maps an image dataset to a related dataset and to its DICOM object provider.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.dicomtools.DicomObjectProvider;

public interface DatasetDicomAdapter {

    ImageDataset toDataset(ImageDataset siblingFrame);

    DicomObjectProvider getDicomProvider(ImageDataset dataset);

}

package com.syrobex.viewer.layout.protocol.datasettype;

import static org.junit.Assert.assertTrue;

import MelvaVo.DatasetInspector;

import Viewer.Imaging.Dataset.DicomSeriesReader;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.SeriesSplittingOptions;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The series a protocol's views leave over are laid out by its catch-all step, one view per series
 * (SeriesDatasetType, the series' header and images); each view finds its series again through the
 * inspector the step controller makes of the series' dataset, which must hold all its images.
 */
public class CatchAllSeriesTest {

    @Test
    public void catchAllViewFindsItsSeries() throws Exception {
        List images = new ArrayList();
        for (int i = 1; i <= 3; i++) {
            DicomObject image = new DicomObject();
            image.set(62, "1.2.840.10008.5.1.4.1.1.2");
            image.set(63, "1.2.3.4.1.1." + i);
            image.set(81, "CT");
            image.set(425, "1.2.3.4");
            image.set(426, "1.2.3.4.1");
            image.set(430, Integer.valueOf(i));
            image.set(466, Integer.valueOf(8));
            image.set(467, Integer.valueOf(8));
            images.add(image);
        }
        ImageDataset series = new DicomSeriesReader(new DicomSeriesHeader(DefaultDicomObjectSupplier.transform(images)),
            new SeriesSplittingOptions(false, false, false, false)).createValidatedDataset(null, 0);

        assertTrue(new SeriesDatasetType(series).matches(new DatasetInspector(series), Collections.EMPTY_LIST, null, false));
    }
}

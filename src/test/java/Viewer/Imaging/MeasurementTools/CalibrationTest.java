/*
 * Reads one 64 x 64 image without pixel spacing into a dataset and draws a linear measurement on
 * it. It checks the measurement's value and unit before and after a calibration factor is stored
 * for that image in the dataset's value store. The tool reads the factor through the dataset, so
 * the same tool object gives both readings.
 */
package Viewer.Imaging.MeasurementTools;

import static org.junit.Assert.assertEquals;

import Viewer.Imaging.Dataset.DicomSeriesReader;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.SeriesSplittingOptions;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.Collections;

import org.junit.Test;

/**
 * Tools > Calibrate Measurement on an image without pixel spacing: a linear measurement 40 pixels
 * long reads in pixels; calibrated to 2 cm (MeasurementHandler.calibrate stores entered length * 10
 * / measured length for the image, as SliceViewport.setCurrentImageLevel does) it reads 2 cm.
 */
public class CalibrationTest {

    @Test
    public void linearMeasurementReadsCentimetresOnceTheImageIsCalibrated() throws Exception {
        DicomObject image = new DicomObject();
        image.set(62, "1.2.840.10008.5.1.4.1.1.7");
        image.set(63, "1.2.3.4.1.1.1");
        image.set(81, "OT");
        image.set(425, "1.2.3.4");
        image.set(426, "1.2.3.4.1");
        image.set(430, Integer.valueOf(1));
        image.set(466, Integer.valueOf(64));
        image.set(467, Integer.valueOf(64));
        ImageDataset dataset = new DicomSeriesReader(
            new DicomSeriesHeader(DefaultDicomObjectSupplier.transform(Collections.singletonList(image))),
            new SeriesSplittingOptions(false, false, false, false)).createValidatedDataset(null, 0);
        ImageId imageId = (ImageId) dataset.getImageIds().get(0);

        // The tool computes a length of 40 from these two coordinates, as the next assertion
        // checks; without a factor, the value stays in pixels.
        LinearMeasurementTool line = new LinearMeasurementTool(dataset, imageId, new Coordinate4D(30, 30, 0),
            new Coordinate4D(20, 0, 0));
        assertEquals(40.0, line.computeValue(0), 1e-9);
        assertEquals("pixels", line.getUnitLabel(0));

        // The factor is 2 x 10 / 40 = 0.5, from the entered 2 cm and the measured 40, and it is
        // stored under this image's id.
        dataset.getValueStore().setCalibrationFactor(imageId, 2 * 10.0 / line.getLength());
        // With the factor, 40 x 0.5 = 20 is shown as 2.0 and the unit label changes to cm.
        assertEquals(2.0, line.computeValue(0), 1e-9);
        assertEquals("cm", line.getUnitLabel(0));
    }
}

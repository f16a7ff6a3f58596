package com.syrobex.lib.rendering;

import static org.junit.Assert.assertEquals;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectValueAccessor;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessorWrapper;
import com.syrobex.lib.imaging.ImageId;

import org.junit.Test;

/**
 * The image parameters that the thumbnail and loading renders are built on.
 */
public class ImageParametersFactoryTest {

    @Test
    public void sliceThicknessComesFromTheImage() throws Exception {
        DicomObject image = new DicomObject();
        image.set(466, 4); // Rows
        image.set(467, 4); // Columns
        image.set(461, 1); // Samples per Pixel
        image.set(462, "MONOCHROME2");
        image.set(475, 16); // Bits Allocated
        image.set(476, 12); // Bits Stored
        image.set(477, 11); // High Bit
        image.set(478, 0); // Pixel Representation
        image.set(205, "2.5"); // Slice Thickness

        ImageParameters parameters = ImageParametersFactory.createImageParameters(
            ImageDicomValueAccessorWrapper.of(new DicomObjectValueAccessor(image), 0), 0, new ImageId(0));

        assertEquals(2.5, parameters.getSliceThickness(), 0.0);
    }
}

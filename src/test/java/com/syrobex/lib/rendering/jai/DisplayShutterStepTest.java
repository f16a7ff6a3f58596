/*
 * Builds a rectangular display shutter from DICOM attributes in group 0018 and applies the display
 * shutter rendering step to a uniform 8x8 grey image, with the shutter switched on through the
 * display-states map. It then checks that each pixel is either the image value 200 or the shutter
 * value 0.
 */
package com.syrobex.lib.rendering.jai;

import static org.junit.Assert.assertEquals;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.rendering.DefaultImageRenderParameters;
import com.syrobex.lib.rendering.NullImageParameters;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.util.Collections;

import javax.media.jai.PlanarImage;

import org.junit.Test;

/**
 * The shutter of an image (Shutter Shape RECTANGULAR, columns 3 to 6 and rows 2 to 5, presentation
 * value 0) as the view renders it while the shutter is on: the image shows inside the rectangle
 * and the shutter's value covers the rest.
 */
public class DisplayShutterStepTest {

    @Test
    public void outsideTheRectangularShutterIsCovered() throws Exception {
        DicomObject image = new DicomObject();
        // In DICOM, 0018,1600 is the shutter shape, 0018,1602 to 0018,1608 are the left, right,
        // upper and lower edges, and 0018,1622 is the presentation value.
        image.set_ge(0x0018, 0x1600, "RECTANGULAR");
        image.set_ge(0x0018, 0x1602, Integer.valueOf(3));
        image.set_ge(0x0018, 0x1604, Integer.valueOf(6));
        image.set_ge(0x0018, 0x1606, Integer.valueOf(2));
        image.set_ge(0x0018, 0x1608, Integer.valueOf(5));
        image.set_ge(0x0018, 0x1622, Integer.valueOf(0));
        DisplayShutter shutter = DicomSeriesHeader.getImageDisplayShutter(image);

        BufferedImage grey = new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_GRAY);
        // All 64 samples of band 0 are set to 200, so any 0 in the result comes from the shutter.
        grey.getRaster().setSamples(0, 0, 8, 8, 0, fill(64, 200));
        // The shutter travels in the parameters and DISPLAY_SHUTTER_ENABLED_KEY switches it on;
        // the other arguments are null or empty because this step runs alone.
        DefaultImageRenderParameters parameters = new DefaultImageRenderParameters(new ImageId(0),
            NullImageParameters.getInstance(), null, null,
            null, null, 1, shutter, Collections.EMPTY_LIST,
            Collections.singletonMap(DisplayShutterImageRenderingStep.DISPLAY_SHUTTER_ENABLED_KEY, Boolean.TRUE));

        // getData returns the rendered result as a Raster so each pixel can be read.
        Raster shown = new DisplayShutterImageRenderingStep()
            .createImage(PlanarImage.wrapRenderedImage(grey), parameters).getData();
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                // DICOM edges count from 1, so columns 3 to 6 and rows 2 to 5 become zero-based x
                // from 2 to 5 and y from 1 to 4.
                boolean inside = x >= 2 && x <= 5 && y >= 1 && y <= 4;
                assertEquals("pixel " + x + "," + y, inside ? 200 : 0, shown.getSample(x, y, 0));
            }
        }
    }

    /**
     * Returns an array of count copies of value, the form that setSamples takes.
     */
    private static int[] fill(int count, int value) {
        int[] values = new int[count];
        java.util.Arrays.fill(values, value);
        return values;
    }
}

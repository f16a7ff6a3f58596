package com.syrobex.viewer.dicomstorage;

import static org.junit.Assert.assertEquals;

import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;

import java.awt.Rectangle;
import java.lang.reflect.Proxy;

import org.junit.Test;

/**
 * A box too short for the image falls back to the whole image, as wide and as high as the image.
 */
public class BoundingBoxProcessorTest
{
    @Test
    public void shortBoxGivesWholeImage()
    {
        // 40 pixels wide and 100 high; the pixel source gives its row length as rows, as the
        // viewer's source does.
        PixelDataSource image = new PixelDataSource() {
            public int getRows() { return 40; }
            public int getColumns() { return 100; }
            public void fillPixelRow(int row, short[] dest) { java.util.Arrays.fill(dest, (short) (row == 0 ? 1 : 0)); }
            public boolean isSigned() { return false; }
            public int getBitsStored() { return 0; }
            public double getRescaleSlope() { return 1; }
        };
        ImageDicomValueAccessor accessor = (ImageDicomValueAccessor) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {ImageDicomValueAccessor.class}, (proxy, method, args) -> null);

        BoundingBoxResult result = BoundingBoxProcessor.computeBoundingBox((row, col, value) -> value == 1, image,
                accessor, MammographyView.create(ImageLaterality.Left, MammographyViewCode.CC));

        assertEquals(new Rectangle(40, 100), result.getBounds());
    }
}

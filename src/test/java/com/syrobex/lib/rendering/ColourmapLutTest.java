/*
 * Checks the byte lookup tables that ColourmapLut builds from window parameters, a rescale
 * transform, an optional padding range and an optional palette. Grayscale tables are read from
 * band 0, and a palette yields three bands, one per colour channel. The last test reuses one
 * ColourmapLut to check that a palette request after a grayscale one still returns three bands.
 */
package com.syrobex.lib.rendering;

import static org.junit.Assert.assertEquals;

import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.imaging.transform.TransformException;

import org.apache.commons.lang.math.IntRange;
import org.junit.Test;

public class ColourmapLutTest {

    private static int entry(byte[][] table, int band, int index) {
        // Masking with 0xff reads the signed byte as its unsigned output value from 0 to 255.
        return table[band][index] & 0xff;
    }

    @Test
    public void windowMapsItsRangeOntoTheFullOutputAndClampsOutside() {
        // With an identity rescale, stored values 100 to 200 span the window, as the assertions
        // below show.
        byte[][] table = new ColourmapLut().getLookupTable(new ColourmapParameters(256, 100, 200),
                LinearTransform1D.createIdentityTransform(), null, null);
        assertEquals(0, entry(table, 0, 50));
        assertEquals(0, entry(table, 0, 100));
        // The window midpoint 150 lands about halfway, at 127 give or take one.
        assertEquals(127, entry(table, 0, 150), 1);
        assertEquals(255, entry(table, 0, 200));
        assertEquals(255, entry(table, 0, 250));
    }

    @Test
    public void rescaleIsAppliedBeforeTheWindowAndInversionSparesPadding() throws TransformException {
        ColourmapParameters parameters = new ColourmapParameters(256, 0, 100);
        parameters.setInvert(true);
        // Stored value v has modality value 2v - 100, so stored 50..100 spans the window.
        byte[][] table = new ColourmapLut().getLookupTable(parameters, new LinearTransform1D(2, -100),
                new IntRange(0, 10), null);
        // Inverted, the window bottom (stored 50, modality 0) gives 255 and the top (stored 100,
        // modality 100) gives 0.
        assertEquals(255, entry(table, 0, 50));
        assertEquals(0, entry(table, 0, 100));
        // Stored 5 lies in the padding range 0 to 10 and gets 0, not the 255 that inversion would
        // give to its modality value of -90, which is below the window.
        assertEquals(0, entry(table, 0, 5));
    }

    @Test
    public void paletteGivesThreeWindowedChannels() {
        // A 0 to 255 window over IdentityPaletteColor(255) is expected to give every channel the
        // same ramp, so all three bands are checked alike.
        byte[][] table = new ColourmapLut().getLookupTable(new ColourmapParameters(256, 0, 255),
                LinearTransform1D.createIdentityTransform(), null, new IdentityPaletteColor(255));
        assertEquals(3, table.length);
        for (int band = 0; band < 3; band++) {
            assertEquals(0, entry(table, band, 0));
            assertEquals(128, entry(table, band, 128), 1);
            assertEquals(255, entry(table, band, 255));
        }
    }

    @Test
    public void paletteImageAfterAGrayscaleOneGetsThreeChannels() {
        ColourmapLut lut = new ColourmapLut();
        // The result of this grayscale call is discarded; the call only leaves the lut in its
        // grayscale state before the palette call.
        lut.getLookupTable(new ColourmapParameters(256, 0, 255), LinearTransform1D.createIdentityTransform(), null, null);
        byte[][] table = lut.getLookupTable(new ColourmapParameters(256, 0, 255),
                LinearTransform1D.createIdentityTransform(), null, new IdentityPaletteColor(255));
        assertEquals(3, table.length);
        assertEquals(255, entry(table, 2, 255));
    }
}

/*
 * Checks that scaling a copy of the default transfer function squeezes its ramp into the window
 * 0.25 to 0.75, while the default itself stays as it was.
 */
package com.syrobex.volumerendering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrobex.volumerendering.lib.client.View3DTransferFunction;
import com.syrobex.volumerendering.lib.client.View3DTransferFunctions;

import org.junit.Test;

public class View3DTransferFunctionTest {

    @Test
    public void scalingMovesTheRampIntoTheWindowAndLeavesThePresetAlone() {
        View3DTransferFunction function = View3DTransferFunctions.getDefaultTransferFunction();
        // Scaling works on a copy. Scaling function in place would make the last assertion fail.
        View3DTransferFunction scaled = function.copy();
        scaled.scaleTransferFunction(0.25, 0.75);

        // The ramp now starts at 0.25 fully transparent and black, and ends at 0.75 fully opaque
        // and white.
        assertEquals(0x00000000, scaled.getArgb(0.25));
        assertEquals(0xFFFFFFFF, scaled.getArgb(0.75));
        // Half way up the ramp: half opaque, mid grey.
        assertEquals(0x80808080, scaled.getArgb(0.5));
        assertFalse(scaled.isSame(function));
        assertTrue(function.isSame(View3DTransferFunctions.getDefaultTransferFunction()));
    }
}

/*
 * Builds a mammography layout from a stub capture source that holds the left and right MLO views
 * on a 1x2 grid of monitors, each monitor a 1x1 grid. It then checks the result of
 * MammographyLayoutCapture.buildLayout in three ways: its layout size is 1x2, it is not a custom
 * step, and MammographyLayoutProvider supports it. The messenger turns every warning or error into
 * an AssertionError carrying the primary message, so a capture that would only warn fails the test
 * instead.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import MelvaVo.MammographyStepDefinitionUtils;

import Viewer.Layout.Grid;
import Viewer.Layout.GridSize;

import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographyLayoutDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyLayoutProvider;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewLayouts;

import org.junit.Test;

/** Capture MG Layout Step on the MLO pair, one view a monitor: a 1x2 step the step builder takes. */
public class MammographyLayoutCaptureTest {

    @Test
    public void capturedMloPairBuildsAOneByTwoStep() {
        final MammographyView[] views = { MammographyViewLayouts.leftMlo.getView(), MammographyViewLayouts.rightMlo.getView() };
        Grid monitors = new Grid(1, 2);
        monitors.setCell(0, 0, new Grid(1, 1));
        monitors.setCell(0, 1, new Grid(1, 1));
        // Every image index reports an image and no monitor mismatch, but getView indexes the
        // two-element views array, so only indexes 0 and 1 can be asked for without an
        // ArrayIndexOutOfBoundsException.
        LayoutCaptureSource source = new LayoutCaptureSource() {
            public Grid getGrid() { return monitors; }
            public boolean isMonitorMismatch(int image) { return false; }
            public boolean isTomosynthesisEnabled() { return false; }
            public boolean hasImage(int image) { return true; }
            public MammographyView getView(int image) { return views[image]; }
        };
        CaptureMessenger messenger = new CaptureMessenger() {
            public void showWarning(String title, String primaryMessage) { throw new AssertionError(primaryMessage); }
            public void showError(String title, String primaryMessage) { throw new AssertionError(primaryMessage); }
        };

        MammographyLayoutDefinition layout = MammographyLayoutCapture.buildLayout(source, messenger, AnatomicalOrientation.VENTRAL);

        // The expected size repeats the (1, 2) arguments of the outer monitors grid.
        assertEquals(new GridSize(1, 2), layout.getLayout());
        assertFalse(MammographyStepDefinitionUtils.isCustomStep(layout));
        assertTrue(new MammographyLayoutProvider().isSupported(layout));
    }
}

/*
 * Supplies the two orientation strategies as fresh instances. It also derives a view's default
 * orientation from the row and column directions the step builder computes, passing false as the
 * row call's second argument.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import com.syrobex.datamodels.dicom.ImageDirection;
import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.datamodels.dicom.mammography.MammographyView;

public class MammographyOrientations {
    static OrientationStrategy defaultStrategy() {
        return new DefaultOrientationStrategy();
    }

    static OrientationStrategy datasetStrategy() {
        return new DatasetOrientationStrategy();
    }

    public static PatientViewOrientation orientationFor(MammographyView view) {
        ImageDirection row =
                MammographyStepBuilder.rowDirection(view, false);
        ImageDirection col =
                MammographyStepBuilder.columnDirection(view);
        return new PatientViewOrientation(row, col);
    }
}

/*
 * Stores a PatientViewOrientation as the enum names of its row and column directions. readResolve
 * rebuilds the orientation, mapping a name that is null or matches no ImageDirection constant to
 * the unsupported orientation.
 */
package com.syrobex.datamodels.dicom.transferobjects;

import com.syrobex.datamodels.dicom.ImageDirection;
import com.syrobex.datamodels.dicom.PatientViewOrientation;

/**
 * Carries a PatientViewOrientation as the names of its two directions; names that no longer
 * resolve read back as the unsupported orientation.
 */
public class PatientViewOrientationTransferObject1 {
    private String mRowDirection;
    private String mColumnDirection;

    public PatientViewOrientationTransferObject1() {
    }

    public PatientViewOrientationTransferObject1(PatientViewOrientation orientation) {
        // A null direction is stored as a null name, which readResolve turns into the unsupported
        // orientation.
        mRowDirection = orientation.getRowDirection() == null ? null : orientation.getRowDirection().name();
        mColumnDirection = orientation.getColumnDirection() == null ? null : orientation.getColumnDirection().name();
    }

    public PatientViewOrientation readResolve() {
        ImageDirection row = lookup(mRowDirection);
        ImageDirection column = lookup(mColumnDirection);
        if (row == null || column == null) {
            return PatientViewOrientation.UNSUPPORTED_PATIENT_VIEW_ORIENTATION;
        }
        return new PatientViewOrientation(row, column);
    }

    private static ImageDirection lookup(String name) {
        // A linear scan replaces ImageDirection.valueOf, which throws on null or on an unknown
        // name; here both cases return null.
        for (ImageDirection direction : ImageDirection.values()) {
            if (direction.name().equals(name)) {
                return direction;
            }
        }
        return null;
    }
}

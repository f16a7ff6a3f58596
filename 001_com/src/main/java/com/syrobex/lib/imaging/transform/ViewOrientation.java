package com.syrobex.lib.imaging.transform;

import DataStructures.LabeledEnum;

/**
 * The standard patient views, each with its row and column directions in patient coordinates
 * (x to the patient's left, y to the posterior, z to the head).
 */
public enum ViewOrientation implements LabeledEnum {
    AXIAL("Axial", "Ax", Coordinate4D.X_VECTOR, Coordinate4D.Y_VECTOR),
    SAGITTAL("Sagittal", "Sag", Coordinate4D.Y_VECTOR, new Coordinate4D(0, 0, -1)),
    CORONAL("Coronal", "Cor", Coordinate4D.X_VECTOR, new Coordinate4D(0, 0, -1)),
    UNSUPPORTED("Unsupported", "Unsup", null, null);

    private final String mUiLabel;
    private final String mShortLabel;
    private final Coordinate4D mRowDirection;
    private final Coordinate4D mColumnDirection;

    private ViewOrientation(String uiLabel, String shortLabel, Coordinate4D rowDirection, Coordinate4D columnDirection) {
        mUiLabel = uiLabel;
        mShortLabel = shortLabel;
        mRowDirection = rowDirection;
        mColumnDirection = columnDirection;
    }

    public String getUiLabel() {
        return mUiLabel;
    }

    public String getShortLabel() {
        return mShortLabel;
    }

    /** The name stored in protocols; getEnum reads it back. */
    public String getOrientationName() {
        return name();
    }

    /** The view of the given name, or null for an unknown name. */
    public static ViewOrientation getEnum(String orientationName) {
        for (ViewOrientation orientation : values()) {
            if (orientation.name().equalsIgnoreCase(orientationName)) {
                return orientation;
            }
        }
        return null;
    }

    /**
     * The view whose normal is nearest the slice normal: a normal mostly along x is sagittal, along
     * y coronal, along z axial. A missing or zero normal is UNSUPPORTED.
     */
    public static ViewOrientation getViewOrientationFromSliceNormal(Coordinate4D sliceNormal) {
        if (sliceNormal == null || sliceNormal.spatialLengthSquared() == 0) {
            return UNSUPPORTED;
        }
        switch (sliceNormal.getMajorSpatialIndex()) {
        case 0:
            return SAGITTAL;
        case 1:
            return CORONAL;
        default:
            return AXIAL;
        }
    }

    public static boolean isViewOrientation(Coordinate4D sliceNormal, ViewOrientation orientation) {
        return getViewOrientationFromSliceNormal(sliceNormal) == orientation;
    }

    /**
     * Turns the given row and column vectors to this view's directions, keeping their lengths
     * (the pixel spacing). UNSUPPORTED leaves them as they are.
     */
    public Coordinate4D[] convertOrientation(Coordinate4D[] rowAndColumn) {
        if (mRowDirection == null) {
            return rowAndColumn;
        }
        return new Coordinate4D[] {mRowDirection.times(rowAndColumn[0].spatialLength()),
                mColumnDirection.times(rowAndColumn[1].spatialLength())};
    }
}

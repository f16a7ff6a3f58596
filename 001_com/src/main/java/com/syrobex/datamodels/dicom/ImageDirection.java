package com.syrobex.datamodels.dicom;

/**
 * A patient direction, with its letter in DICOM Patient Orientation (0020,0020).
 */
public enum ImageDirection {
    Anterior("A"), Posterior("P"), Left("L"), Right("R"), Head("H"), Foot("F");

    private final String mDicomValue;

    ImageDirection(String dicomValue) {
        mDicomValue = dicomValue;
    }

    public String getDicomValue() {
        return mDicomValue;
    }

    public ImageDirection getOppositeDirection() {
        switch (this) {
            case Anterior: return Posterior;
            case Posterior: return Anterior;
            case Left: return Right;
            case Right: return Left;
            case Head: return Foot;
            default: return Head;
        }
    }

    /**
     * @return the direction of a DICOM orientation value; for an oblique value such as "AL" the
     * first, main direction; null for a value that starts with no direction letter
     */
    public static ImageDirection lookup(String dicomValue) {
        if (dicomValue == null || dicomValue.trim().isEmpty()) {
            return null;
        }
        String letter = dicomValue.trim().substring(0, 1);
        for (ImageDirection direction : values()) {
            if (direction.mDicomValue.equalsIgnoreCase(letter)) {
                return direction;
            }
        }
        return null;
    }
}

package com.syrobex.datamodels.dicom;

/**
 * What a series holds: images, or one of the kinds of presentation state. Key image series are
 * presentation states that are shown like image series.
 */
public enum SeriesType {
    IMAGE(false, false),
    IMS_KEY_IMAGE(true, true),
    IMS_PRESENTATION_STATE(true, false),
    THIRD_PARTY_PRESENTATION_STATE(true, false),
    CIS_FUSION_PRESENTATION_STATE(true, false),
    UNKNOWN(false, false);

    private final boolean mPresentationState;
    private final boolean mVisible;

    SeriesType(boolean presentationState, boolean visible) {
        mPresentationState = presentationState;
        mVisible = visible;
    }

    public boolean isKnown() {
        return this != UNKNOWN;
    }

    public boolean isPresentationState() {
        return mPresentationState;
    }

    public boolean isVisiblePresentationState() {
        return mPresentationState && mVisible;
    }

    /**
     * @return the type of that name, or UNKNOWN
     */
    public static SeriesType lookup(String name) {
        for (SeriesType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}

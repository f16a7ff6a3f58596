package com.syrobex.datamodels.dicom;

/**
 * What a series holds: images, or one of the kinds of presentation state. Key image series are
 * shown like image series (the frames keep them, the key image reader builds them); the visible
 * presentation states are loaded by the presentation-state manager and offered to the user (the
 * product's own and third party states); fusion states are read by the fusion feature instead.
 */
public enum SeriesType {
    IMAGE(false, false),
    IMS_KEY_IMAGE(false, true),
    IMS_PRESENTATION_STATE(true, true),
    THIRD_PARTY_PRESENTATION_STATE(true, true),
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

/*
 * Identifies an image, or one frame of it, by pairing a ReferencedSopInstance with a frame number.
 * Two identifiers are equal only when both the SOP reference and the frame match, so the whole
 * image (NO_FRAME) and its frame 0 are distinct keys.
 */
package com.syrobex.datamodels.dicom;

/**
 * A reference to an image, or to one frame of a multi-frame image. Frames count from 0; -1 means
 * the whole image.
 */
public class ReferencedImageIdentifier {
    public static final int NO_FRAME = -1;

    private final ReferencedSopInstance mSopInstance;
    private final int mFrameNumber;

    public ReferencedImageIdentifier(String sopInstanceUid, String sopClassUid) {
        this(sopInstanceUid, sopClassUid, NO_FRAME);
    }

    public ReferencedImageIdentifier(String sopInstanceUid, String sopClassUid, int frameNumber) {
        // ReferencedSopInstance takes the class UID first, so the argument order here is the
        // reverse of this constructor's.
        mSopInstance = new ReferencedSopInstance(sopClassUid, sopInstanceUid);
        mFrameNumber = frameNumber;
    }

    /**
     * A null frame number refers to the whole image.
     */
    public ReferencedImageIdentifier(String sopInstanceUid, String sopClassUid, Integer frameNumber) {
        // A non-null -1 also becomes NO_FRAME, so both forms give equal identifiers.
        this(sopInstanceUid, sopClassUid, frameNumber == null ? NO_FRAME : frameNumber.intValue());
    }

    public String getSopInstanceUid() {
        return mSopInstance.getSopInstanceUid();
    }

    public String getSopClassUid() {
        return mSopInstance.getSopClassUid();
    }

    public int getFrameNumber() {
        return mFrameNumber;
    }

    public ReferencedSopInstance getReferencedSopInstance() {
        return mSopInstance;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ReferencedImageIdentifier)) {
            return false;
        }
        ReferencedImageIdentifier other = (ReferencedImageIdentifier) obj;
        return mFrameNumber == other.mFrameNumber && mSopInstance.equals(other.mSopInstance);
    }

    public int hashCode() {
        // Frame 2 of a reference whose hash is h gives h * 31 + 2, and the whole image gives h *
        // 31 - 1.
        return mSopInstance.hashCode() * 31 + mFrameNumber;
    }

    public String toString() {
        return mFrameNumber == NO_FRAME ? mSopInstance.toString() : mSopInstance + " frame " + mFrameNumber;
    }
}

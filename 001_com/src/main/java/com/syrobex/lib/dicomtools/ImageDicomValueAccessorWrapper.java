/*
 * Decorates a DicomValueAccessor with a fixed frame number and forwards every value lookup
 * unchanged. Sequence lookups wrap each returned child with the same frame number. As a result,
 * nested items reached from a frame-specific accessor keep reporting that frame.
 */
package com.syrobex.lib.dicomtools;

import java.util.ArrayList;
import java.util.List;

public class ImageDicomValueAccessorWrapper implements ImageDicomValueAccessor {

    private final DicomValueAccessor mValueAccessor;
    private final int mFrameNumber;

    /**
     * Null in gives null out, so callers can wrap the result of a lookup without checking it
     * first.
     */
    public static ImageDicomValueAccessor of(DicomValueAccessor valueAccessor, int frameNumber) {
        if (valueAccessor == null) {
            return null;
        }
        return new ImageDicomValueAccessorWrapper(valueAccessor, frameNumber);
    }

    public static ImageDicomValueAccessor[] of(DicomValueAccessor[] numericValueAccessorArray, int frameNumber) {
        // A null array gives null, not an empty array.
        if (numericValueAccessorArray == null) {
            return null;
        }
        final List<ImageDicomValueAccessor> imageAccessorList = new ArrayList<>(numericValueAccessorArray.length);
        // Order and length are kept; a null entry stays null because the single-accessor of maps
        // null to null.
        for (DicomValueAccessor child : numericValueAccessorArray) {
            imageAccessorList.add(of(child, frameNumber));
        }
        return imageAccessorList.toArray(new ImageDicomValueAccessor[imageAccessorList.size()]);
    }

    /**
     * Private, so instances come only through of, which filters out null delegates; the forwarding
     * methods can therefore use mValueAccessor without a null check.
     */
    private ImageDicomValueAccessorWrapper(DicomValueAccessor valueAccessor, int frameNumber) {
        mValueAccessor = valueAccessor;
        mFrameNumber = frameNumber;
    }

    public boolean hasElement(int intTag) {
        return mValueAccessor.hasElement(intTag);
    }

    public Object getElementValue(int intTag) {
        return mValueAccessor.getElementValue(intTag);
    }

    public Object getElementValue(int intTag, Object defaultValue) {
        return mValueAccessor.getElementValue(intTag, defaultValue);
    }

    public int getElementValueInt(int intTag, int defaultValue) {
        return mValueAccessor.getElementValueInt(intTag, defaultValue);
    }

    public double getElementValueDouble(int intTag, double defaultValue) {
        return mValueAccessor.getElementValueDouble(intTag, defaultValue);
    }

    public String getElementValueString(int intTag, String defaultValue) {
        return mValueAccessor.getElementValueString(intTag, defaultValue);
    }

    public ImageDicomValueAccessor[] getSequence(int intTag) {
        // The parent's frame number is passed down to each child; a null sequence from the
        // delegate stays null.
        return ImageDicomValueAccessorWrapper.of(mValueAccessor.getSequence(intTag), getFrameNumber());
    }

    public ImageDicomValueAccessor getSequenceItem(int intTag, int item) {
        return ImageDicomValueAccessorWrapper.of(mValueAccessor.getSequenceItem(intTag, item), getFrameNumber());
    }

    public int[] getTags() {
        return mValueAccessor.getTags();
    }

    public int getFrameNumber() {
        return mFrameNumber;
    }
}

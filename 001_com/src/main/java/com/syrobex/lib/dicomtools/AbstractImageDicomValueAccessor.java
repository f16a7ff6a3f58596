/*
 * Adds a fixed frame number to the base accessor and rewraps sequence results with
 * ImageDicomValueAccessorWrapper.of, so items read through sequences report the same frame number
 * as their parent.
 */
package com.syrobex.lib.dicomtools;

public abstract class AbstractImageDicomValueAccessor extends AbstractDicomValueAccessor
                                                      implements ImageDicomValueAccessor {

    private final int mFrameNumber;

    public AbstractImageDicomValueAccessor(int frameNumber) {
        mFrameNumber = frameNumber;
    }

    @Override
    public int getFrameNumber() {
        return mFrameNumber;
    }

    @Override
    public ImageDicomValueAccessor[] getSequence(int tag) {
        // The base method does the sequence check and lookup; only its result is wrapped here.
        return ImageDicomValueAccessorWrapper.of(super.getSequence(tag), getFrameNumber());
    }

    @Override
    public ImageDicomValueAccessor getSequenceItem(int tag, int index) {
        return ImageDicomValueAccessorWrapper.of(super.getSequenceItem(tag, index), getFrameNumber());
    }
}

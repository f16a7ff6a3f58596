/*
 * A value accessor tied to one frame number; sequence lookups keep that frame.
 */
package com.syrobex.lib.dicomtools;

public interface ImageDicomValueAccessor extends DicomValueAccessor {

    int getFrameNumber();

    ImageDicomValueAccessor[] getSequence(int intTag);

    ImageDicomValueAccessor getSequenceItem(int intTag, int item);

}

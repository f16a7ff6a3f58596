/*
 * Exposes one sequence item through the accessor interface by delegating value lookup and tag
 * listing to DicomObjectValueAccessor's static helpers.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomObject;

final class SequenceItemValueAccessor extends AbstractDicomValueAccessor {

    final DicomObject sequenceItem;

    SequenceItemValueAccessor(DicomObject dicomObject) {
        sequenceItem = dicomObject;
    }

    @Override
    public Object getElementValue(int tag) {
        return DicomObjectValueAccessor.getElementValue(sequenceItem, tag);
    }

    @Override
    public int[] getTags() {
        return DicomObjectValueAccessor.getTags(sequenceItem);
    }
}

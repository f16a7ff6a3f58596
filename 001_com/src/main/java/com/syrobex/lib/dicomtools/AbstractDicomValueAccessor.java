/*
 * Builds the typed and default-value lookups of DicomValueAccessor on top of the single
 * getElementValue(int) left to subclasses, where a null result means the element is absent. The
 * typed getters cast the raw value, so a value of another type raises ClassCastException instead
 * of returning the default. Sequence access first checks the tag against DicomTagMultiplicity.
 */
package com.syrobex.lib.dicomtools;

/**
 * Abstract implementation of the DicomValueAccessor interface.
 */
public abstract class AbstractDicomValueAccessor implements DicomValueAccessor {

    @Override
    public boolean hasElement(int tag) {
        return (getElementValue(tag) != null);
    }

    @Override
    public Object getElementValue(int tag, Object defaultValue) {
        Object rValue = getElementValue(tag);
        return (rValue != null ? rValue : defaultValue);
    }

    @Override
    public int getElementValueInt(int tag, int defaultValue) {
        // Any Number subtype is accepted; intValue truncates, so a stored 2.9 gives 2.
        Number elementValue = (Number)getElementValue(tag);
        return (elementValue != null ? elementValue.intValue() : defaultValue);
    }

    @Override
    public double getElementValueDouble(int tag, double defaultValue) {
        Number elementValue = (Number)getElementValue(tag);
        return (elementValue != null ? elementValue.doubleValue() : defaultValue);
    }

    @Override
    public String getElementValueString(int tag, String defaultValue) {
        String elementValue = (String)getElementValue(tag);
        return (elementValue != null  ? elementValue : defaultValue);
    }

    @Override
    public DicomValueAccessor[] getSequence(int tag) {
        // Checked before lookup, so a non-sequence tag throws even when the element exists.
        if (!DicomTagMultiplicity.isSequence(tag)) {
            throw new IllegalArgumentException("Specified DICOM tag is not a recognized sequence.");
        }

        return (DicomValueAccessor[])getElementValue(tag);
    }

    @Override
    public DicomValueAccessor getSequenceItem(int tag, int index) {
        DicomValueAccessor[] sequence = getSequence(tag);

        // Returns null when the sequence is absent or the index is past the end, e.g. index 3 on a
        // three-item sequence.
        return ((sequence != null) && (index < sequence.length) ? sequence[index] : null);
    }
}

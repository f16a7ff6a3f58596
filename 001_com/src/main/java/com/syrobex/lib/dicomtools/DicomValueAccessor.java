package com.syrobex.lib.dicomtools;

/**
 * Utility to provide access to the dicom attribute values of a dicom data set.
 * <p>
 * Besides plain element access it offers access methods dealing with nested data, sequences:
 * getSequence(int tag) and getSequenceItem(int tag, int itemNumber).
 * <p>
 * Some level of type safety is provided as well with getElementValueInt(int tag, int defaultValue),
 * getElementValueDouble(int tag, double defaultValue), getElementValueString(int tag, String defaultValue).
 */
public interface DicomValueAccessor {
    boolean hasElement(int tag);

    /**
     * Returns some attribute value of the data set associated with this object.
     *
     * @param tag the tag (group, element)
     * @return the element value, or null if it is not available
     */
    <T> T getElementValue(int tag);


    /**
     * Returns some attribute value stored in this data set or a
     * default value if attribute not found.
     *
     * @param tag the tag (group, element)
     * @return the element value or the default value
     */
    Object getElementValue(int tag, Object defaultValue);

    int getElementValueInt(int tag, int defaultValue);

    double getElementValueDouble(int tag, double defaultValue);

    String getElementValueString(int tag, String defaultValue);

    /**
     * The number-of-frames and pixel helpers read missing int values with Integer.MAX_VALUE as the
     * default.
     */
    DicomValueAccessor[] getSequence(int tag);

    DicomValueAccessor getSequenceItem(int tag, int itemNumber);

    /**
     * Get a list of all tags in this dataset.
     *
     * @return the set of all tags contained in this dataset.
     */
    int[] getTags();
}

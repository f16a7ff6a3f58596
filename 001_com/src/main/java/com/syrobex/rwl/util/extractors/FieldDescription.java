package com.syrobex.rwl.util.extractors;

import com.syrobex.lib.guiutilities.table.generic.Extractor;

/**
 * Pairs a column label with the extractor that reads its value.
 */
public class FieldDescription {
    private String mLabel;
    private Extractor mExtractor;

    public FieldDescription(final Extractor extractor, final String label) {
        mLabel = label;
        mExtractor = extractor;
    }

    /**
     * Extracts a display value from the given object using this description's extractor.
     *
     * @param extractedObject Object which this description's extractor expects.
     * @return the extracted value as a string, or an empty string if the value is null
     */
    public String extractStringValue(final Object extractedObject) {
        final Object value = mExtractor.extractValue(extractedObject);
        // Keeps the text "null" out of the output when the extractor has no value.
        if (value == null) {
            return "";
        }
        return value.toString();
    }

    public String getLabel() {
        return mLabel;
    }
}

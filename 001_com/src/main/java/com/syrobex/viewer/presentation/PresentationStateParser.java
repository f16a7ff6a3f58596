package com.syrobex.viewer.presentation;

import com.archimed.dicom.DicomException;
import com.google.common.collect.ImmutableList;

/**
 * Returns null when the objects hold nothing this parser understands.
 */
public interface PresentationStateParser {
    /**
     * Parses the given list into a presentation state.
     * 
     * @param list
     *            the objects to parse
     * 
     * @return SliceSelectionListener the presentation state or null.
     */
    public SliceSelectionListener parse(ImmutableList list) throws DicomException;
}

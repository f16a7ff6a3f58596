package com.syrobex.core.dicom.lib;

import java.io.IOException;

import org.dcm4che2.data.DicomElement;
import org.dcm4che2.io.DicomInputHandler;

/**
 * Hands each attribute a DicomInputStream reads on to the parser events, as soon as it is read.
 */
public class SimpleDicomStreamParser implements DicomInputHandler {

    private final DicomParserEvents mEvents;

    public SimpleDicomStreamParser(DicomParserEvents events) {
        mEvents = events;
    }

    @Override
    public boolean attributeRead(DicomElement element) throws IOException {
        mEvents.handleAttribute(element);
        return true;
    }
}

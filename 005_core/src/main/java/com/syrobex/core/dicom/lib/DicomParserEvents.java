package com.syrobex.core.dicom.lib;

import java.io.IOException;

import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;

/**
 * What a received object is made of, in the order it arrives: its file meta information first,
 * then each attribute of its data set.
 */
public interface DicomParserEvents {

    void handleFileMetaInfo(DicomObject fileMetaInfo) throws IOException;

    void handleAttribute(DicomElement attribute) throws IOException;
}

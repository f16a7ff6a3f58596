// Stand-in for the com.archimed.dicom toolkit: writes a DicomObject to a stream.
package com.archimed.dicom;

import java.io.IOException;
import java.io.OutputStream;

public class DicomWriter {
    public void write(DicomObject object, OutputStream out, boolean fileMetaInformation) throws IOException, DicomException {
        object.write(out, fileMetaInformation);
    }

    public void write(DicomObject object, OutputStream out, boolean fileMetaInformation, int transferSyntax)
            throws IOException, DicomException {
        object.write(out, fileMetaInformation, transferSyntax, true, false);
    }
}

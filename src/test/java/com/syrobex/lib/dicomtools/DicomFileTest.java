/*
 * Writes a small image header to a file, then reopens the file and tries to rewrite the header in
 * place with a longer patient name. The rewrite must fail with DicomFileException. The file must
 * keep its first length, because the new header does not fit the space of the old one.
 */
package com.syrobex.lib.dicomtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Writing an image's header and pixel data through DicomFile, then rewriting the header in place.
 */
public class DicomFileTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Tags are set by the library's numeric keys; only the patient name differs between the two
     * headers built here.
     */
    private static DicomObject createImage(String patientName) throws Exception {
        DicomObject dcm = new DicomObject();
        dcm.set(62, "1.2.840.10008.5.1.4.1.1.2");
        dcm.set(63, "1.2.3.4.5.6");
        dcm.set(147, new Person(patientName));
        dcm.set(466, Integer.valueOf(2));
        dcm.set(467, Integer.valueOf(2));
        dcm.set(475, Integer.valueOf(16));
        dcm.set(476, Integer.valueOf(12));
        dcm.set(477, Integer.valueOf(11));
        dcm.set(478, Integer.valueOf(0));
        return dcm;
    }

    @Test
    public void rewritingAHeaderOfAnotherSizeKeepsTheFile() throws Exception {
        File file = mFolder.newFile();
        DicomFile written = new DicomFile(file);
        written.writeHeader(createImage("Doe^John"), true);
        written.close();
        long length = file.length();

        DicomFile dicomFile = new DicomFile(file);
        dicomFile.readHeader();
        try {
            dicomFile.rewriteHeader(createImage("Doe^Johnathan"));
            fail("a header of another size cannot be rewritten in place");
        } catch (DicomFile.DicomFileException expected) {
        }
        dicomFile.close();
        // The length is compared after close, so a failed rewrite must have neither grown nor cut
        // the file.
        assertEquals(length, file.length());
    }
}

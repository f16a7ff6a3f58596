/*
 * Writes a sample image with JdtUtil in each of three transfer syntaxes and reads it back,
 * checking plain values, a nested sequence item and the pixel bytes. It also reads a header
 * without its pixel data while keeping the offset where the pixel data starts. Finally it checks
 * what the lookups return for an empty object or an unknown syntax code.
 */
package com.syrobex.lib.dicomtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Writing a DICOM file and reading it back through JdtUtil, as the storage service does.
 */
public class JdtUtilTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Tags are set by the library's numeric keys; one holds a nested object with its own value,
     * and the last holds 8 bytes whose value at index 2 is 2.
     */
    private static DicomObject createImage() throws Exception {
        DicomObject dcm = new DicomObject();
        dcm.set(62, "1.2.840.10008.5.1.4.1.1.2");
        dcm.set(63, "1.2.3.4.5.6");
        dcm.set(81, "CT");
        dcm.set(147, new Person("Doe^John"));
        dcm.set(425, "1.2.3");
        dcm.set(426, "1.2.3.4");
        dcm.set(466, Integer.valueOf(2));
        dcm.set(467, Integer.valueOf(2));
        dcm.set(475, Integer.valueOf(16));
        DicomObject referencedSeries = new DicomObject();
        referencedSeries.set(426, "9.9.9");
        dcm.set(109, referencedSeries);
        dcm.set(1184, new byte[] {1, 0, 2, 0, 3, 0, 4, 0});
        return dcm;
    }

    /**
     * The stream is closed in finally, so the file is complete before it is read and is closed
     * even when writing throws.
     */
    private File write(DicomObject dcm, int transferSyntax) throws Exception {
        File file = mFolder.newFile();
        OutputStream out = new FileOutputStream(file);
        try {
            JdtUtil.writeDicomObject(out, dcm, transferSyntax, "1.2.840.114202.5.2");
        } finally {
            out.close();
        }
        return file;
    }

    @Test
    public void writtenFileReadsBackInEachTransferSyntax() throws Exception {
        // Each syntax code must survive the round trip, so the file read back reports the code it
        // was written with.
        for (int transferSyntax : new int[] {8193, 8194, 8195}) {
            DicomObject read = JdtUtil.readDicomObject(write(createImage(), transferSyntax));
            assertEquals(transferSyntax, JdtUtil.getTransferSyntax(read));
            assertEquals("1.2.3.4.5.6", JdtUtil.getSopInstanceUid(read));
            assertEquals("Doe^John", read.getS(147));
            assertEquals(2, read.getI(466));
            // sequenceItem returns item 0 of the sequence, and that item's own value must read
            // back.
            assertEquals("9.9.9", JdtUtil.sequenceItem(read, 109, 0).getS(426));
            // The array keeps its 8 bytes and their order, so index 2 still holds 2.
            assertEquals(8, ((byte[]) read.get(1184)).length);
            assertEquals(2, ((byte[]) read.get(1184))[2]);
        }
    }

    @Test
    public void headerIsReadWithoutPixelDataAndItsOffsetIsKept() throws Exception {
        File file = write(createImage(), 8194);
        // getDicomObjectWithoutPixelData leaves the pixel value out of the object but records
        // where that value starts in the file.
        JdtUtil.DicomObjectItem item = JdtUtil.getDicomObjectWithoutPixelData(file);
        assertTrue(item.pixelDataExists());
        assertFalse(item.discardedElementsAfterPixelData());
        assertNull(item.getDicomObject().get(1184));
        assertEquals("CT", item.getDicomObject().getS(81));
        // The pixel data value is the last 8 bytes of the file.
        assertEquals(file.length() - 8, item.getPixelDataOffset());
    }

    @Test
    public void missingValuesAndUnknownSyntaxFallBack() throws Exception {
        DicomObject dcm = new DicomObject();
        // An absent integer reads as Integer.MAX_VALUE, not 0.
        assertEquals(Integer.MAX_VALUE, dcm.getI(464));
        // With no transfer syntax recorded, getTransferSyntax falls back to 8193, the first code
        // written above.
        assertEquals(8193, JdtUtil.getTransferSyntax(dcm));
        // An absent sequence gives an empty list rather than null.
        assertTrue(JdtUtil.sequenceItems(dcm, 109).isEmpty());
        // An unknown code maps to a fixed name instead of throwing.
        assertEquals("Unknown Transfer Syntax", JdtUtil.getTransferSyntaxName(1));
    }
}

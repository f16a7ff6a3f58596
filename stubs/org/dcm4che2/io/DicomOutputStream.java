// Stand-in for dcm4che2 (not served by Maven Central): writes data sets, alone or as Part 10
// files with preamble and file meta information.
package org.dcm4che2.io;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.TransferSyntax;
import org.dcm4che2.data.VR;

public class DicomOutputStream extends FilterOutputStream {

    private static final int UNDEFINED_LENGTH = -1;

    public DicomOutputStream(OutputStream out) {
        super(out);
    }

    /** Writes the preamble, the file meta information and the data set in the syntax the meta information names. */
    public void writeDicomFile(DicomObject object) throws IOException {
        out.write(new byte[128]);
        out.write("DICM".getBytes("US-ASCII"));
        writeFileMetaInformation(object);
        writeDataset(object, TransferSyntax.valueOf(object.getString(Tag.TransferSyntaxUID)));
    }

    /** Writes group 0002, explicit VR little endian, after its group length. */
    public void writeFileMetaInformation(DicomObject object) throws IOException {
        ByteArrayOutputStream group = new ByteArrayOutputStream();
        for (Iterator<DicomElement> it = object.fileMetaInfoIterator(); it.hasNext();) {
            DicomElement element = it.next();
            if (element.tag() != Tag.FileMetaInformationGroupLength) {
                write(group, element, TransferSyntax.ExplicitVRLittleEndian);
            }
        }
        writeHeader(out, Tag.FileMetaInformationGroupLength, VR.UL, 4, TransferSyntax.ExplicitVRLittleEndian);
        writeInt(out, group.size(), false);
        group.writeTo(out);
    }

    /** Writes every attribute but those of group 0002. */
    public void writeDataset(DicomObject object, TransferSyntax transferSyntax) throws IOException {
        writeItem(out, object, transferSyntax);
    }

    private void writeItem(OutputStream target, DicomObject object, TransferSyntax ts) throws IOException {
        for (DicomElement element : object) {
            if ((element.tag() >>> 16) != 2) {
                write(target, element, ts);
            }
        }
    }

    private void write(OutputStream target, DicomElement element, TransferSyntax ts) throws IOException {
        if (element.hasItems()) {
            writeHeader(target, element.tag(), VR.SQ, UNDEFINED_LENGTH, ts);
            for (int i = 0; i < element.countItems(); i++) {
                writeHeader(target, Tag.Item, null, UNDEFINED_LENGTH, ts);
                writeItem(target, element.getDicomObject(i), ts);
                writeHeader(target, Tag.ItemDelimitationItem, null, 0, ts);
            }
            writeHeader(target, Tag.SequenceDelimitationItem, null, 0, ts);
        } else if (element.hasFragments()) {
            // The stored bytes already end with the sequence delimiter, so none is added here;
            // dcm4che2 instead writes each fragment as an item and then writes the delimiter
            // itself.
            writeHeader(target, element.tag(), element.vr(), UNDEFINED_LENGTH, ts);
            target.write(element.getBytes());
        } else {
            byte[] value = element.getBytes();
            if (element.bigEndian() != ts.bigEndian()) {
                value = swap(value, element.vr());
            }
            int padding = value.length % 2;
            writeHeader(target, element.tag(), element.vr(), value.length + padding, ts);
            target.write(value);
            if (padding != 0) {
                target.write(element.vr().padding());
            }
        }
    }

    /** Items and delimiters (a null VR) have no VR, whatever the syntax. */
    private static void writeHeader(OutputStream target, int tag, VR vr, int length, TransferSyntax ts) throws IOException {
        boolean big = ts.bigEndian();
        writeShort(target, tag >>> 16, big);
        writeShort(target, tag & 0xFFFF, big);
        if (vr != null && ts.explicitVR()) {
            target.write(vr.code() >> 8);
            target.write(vr.code() & 0xFF);
            if (vr.explicitVRHeaderLength8()) {
                writeShort(target, length, big);
                return;
            }
            writeShort(target, 0, big);
        }
        writeInt(target, length, big);
    }

    private static byte[] swap(byte[] value, VR vr) {
        int size = vr == VR.FD ? 8 : vr == VR.UL || vr == VR.SL || vr == VR.FL || vr == VR.OF ? 4
                : vr == VR.US || vr == VR.SS || vr == VR.OW || vr == VR.AT ? 2 : 1;
        byte[] swapped = value.clone();
        for (int i = 0; i + size <= value.length; i += size) {
            for (int j = 0; j < size; j++) {
                swapped[i + j] = value[i + size - 1 - j];
            }
        }
        return swapped;
    }

    private static void writeShort(OutputStream target, int value, boolean big) throws IOException {
        if (big) {
            target.write(value >> 8);
            target.write(value);
        } else {
            target.write(value);
            target.write(value >> 8);
        }
    }

    private static void writeInt(OutputStream target, int value, boolean big) throws IOException {
        if (big) {
            writeShort(target, value >>> 16, true);
            writeShort(target, value & 0xFFFF, true);
        } else {
            writeShort(target, value & 0xFFFF, false);
            writeShort(target, value >>> 16, false);
        }
    }
}

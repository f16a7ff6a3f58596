/*
 * Turns parser events for one object into a Part 10 stream. handleFileMetaInfo must come first: it
 * writes the preamble, the prefix and the meta group, and it chooses the transfer syntax for every
 * later attribute. Each attribute is first walked recursively to push and pop its tag path on the
 * collector. It is then wrapped alone in a data set and written.
 */
package com.syrobex.core.dicom.lib;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.TransferSyntax;
import org.dcm4che2.io.DicomOutputStream;

/**
 * Writes a received object to a Part 10 stream as it arrives, in the transfer syntax its file
 * meta information names, and tells the tag path collector of every attribute, nested ones too.
 */
public class DicomTranscodingEvents implements DicomParserEvents {

    private static final int PREAMBLE_LENGTH = 128;

    private final TagPathCollectorImpl mCollector;
    private final DicomOutputStream mOutput;
    /**
     * Used until file meta information names another syntax.
     */
    private TransferSyntax mTransferSyntax = TransferSyntax.ExplicitVRLittleEndian;

    public DicomTranscodingEvents(TagPathCollectorImpl collector, DicomOutputStream output) {
        mCollector = collector;
        mOutput = output;
    }

    @Override
    public void handleFileMetaInfo(DicomObject fileMetaInfo) throws IOException {
        // Writes 128 zero bytes and then the ASCII prefix DICM, the Part 10 header that precedes
        // the meta group.
        mOutput.write(new byte[PREAMBLE_LENGTH]);
        mOutput.write("DICM".getBytes(StandardCharsets.US_ASCII));
        mOutput.writeFileMetaInformation(fileMetaInfo);
        mTransferSyntax = TransferSyntax.valueOf(fileMetaInfo.getString(Tag.TransferSyntaxUID));
    }

    @Override
    public void handleAttribute(DicomElement attribute) throws IOException {
        collect(attribute);
        DicomObject single = new BasicDicomObject();
        single.add(attribute);
        mOutput.writeDataset(single, mTransferSyntax);
    }

    private void collect(DicomElement attribute) {
        int tag = attribute.tag();
        // Odd group numbers mark private attributes. For example, 00091010 has the odd group 0009
        // and element 1010, which is above 00FF, so it counts as private data; 00090010, with
        // element 0010, counts as a private creator.
        boolean isPrivate = ((tag >>> 16) & 1) != 0;
        int element = tag & 0xFFFF;
        mCollector.startAttribute(tag, isPrivate && element > 0x00FF, isPrivate && element >= 0x0010 && element <= 0x00FF);
        // Each nested attribute is started and ended while the outer tag stays on the collector's
        // path.
        for (int i = 0; i < attribute.countItems(); i++) {
            for (DicomElement nested : attribute.getDicomObject(i)) {
                collect(nested);
            }
        }
        mCollector.endAttribute();
    }
}

// Stand-in for dcm4che2 (not served by Maven Central): builds DIMSE commands.
package org.dcm4che2.net;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.VR;

public final class CommandUtils {

    static final String VERIFICATION_SOP_CLASS = "1.2.840.10008.1.1";
    static final int C_ECHO_RQ = 0x0030;
    static final int RSP = 0x8000;
    static final int NO_DATASET = 0x0101;

    private CommandUtils() {
    }

    /** The response to a request: same SOP class and instance, its message ID, and the status. */
    public static DicomObject mkRSP(DicomObject request, int status) {
        DicomObject response = new BasicDicomObject();
        copy(request, response, Tag.AffectedSOPClassUID);
        copy(request, response, Tag.AffectedSOPInstanceUID);
        putUS(response, Tag.CommandField, getUS(request, Tag.CommandField) | RSP);
        putUS(response, Tag.MessageIDBeingRespondedTo, getUS(request, Tag.MessageID));
        putUS(response, Tag.CommandDataSetType, NO_DATASET);
        putUS(response, Tag.Status, status);
        return response;
    }

    static DicomObject mkCEchoRQ(int messageId) {
        DicomObject request = new BasicDicomObject();
        request.putString(Tag.AffectedSOPClassUID, VR.UI, VERIFICATION_SOP_CLASS);
        putUS(request, Tag.CommandField, C_ECHO_RQ);
        putUS(request, Tag.MessageID, messageId);
        putUS(request, Tag.CommandDataSetType, NO_DATASET);
        return request;
    }

    static void putUS(DicomObject command, int tag, int value) {
        command.putBytes(tag, VR.US, ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) value).array());
    }

    static int getUS(DicomObject command, int tag) {
        byte[] value = command.get(tag) == null ? null : command.get(tag).getBytes();
        return value == null || value.length < 2 ? 0 : (value[0] & 0xFF) | (value[1] & 0xFF) << 8;
    }

    private static void copy(DicomObject from, DicomObject to, int tag) {
        if (from.contains(tag)) {
            to.add(from.get(tag));
        }
    }
}

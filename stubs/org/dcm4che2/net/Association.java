// Stand-in for dcm4che2 (not served by Maven Central): one DICOM association over TCP, speaking
// the upper layer protocol of PS3.8 (associate, P-DATA, release, abort). As requestor it sends
// C-ECHO; as acceptor it answers C-ECHO with success and every other request with a processing
// failure, since this stand-in registers no other service.
package org.dcm4che2.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.TransferSyntax;
import org.dcm4che2.io.DicomInputStream;
import org.dcm4che2.io.DicomOutputStream;

/**
 * Every presentation context a peer proposes is accepted in its first listed transfer syntax,
 * whatever the called entity supports, unlike dcm4che2, which accepts only the contexts that match
 * the entity's configured transfer capabilities.
 */
public class Association {

    private static final String APPLICATION_CONTEXT = "1.2.840.10008.3.1.1.1";
    private static final int ASSOCIATE_RQ = 1, ASSOCIATE_AC = 2, P_DATA = 4, RELEASE_RQ = 5, RELEASE_RP = 6, ABORT = 7;
    private static final int MAX_PDU_LENGTH = 16384;
    private static final int VERIFICATION_CONTEXT = 1;

    private final Socket mSocket;
    private final DataInputStream mIn;
    private final DataOutputStream mOut;
    private final Map<Integer, String> mTransferSyntaxes = new HashMap<Integer, String>();
    private String mCalledAETitle;
    private int mMessageId;

    private Association(Socket socket) throws IOException {
        mSocket = socket;
        mIn = new DataInputStream(socket.getInputStream());
        mOut = new DataOutputStream(socket.getOutputStream());
    }

    /** Connects and negotiates verification in implicit VR little endian. */
    static Association request(String callingAETitle, String calledAETitle, NetworkConnection remote) throws IOException {
        Association association = new Association(new Socket(remote.getHostname(), remote.getPort()));
        ByteArrayOutputStream items = new ByteArrayOutputStream();
        item(items, 0x10, ascii(APPLICATION_CONTEXT));
        ByteArrayOutputStream context = new ByteArrayOutputStream();
        context.write(new byte[] { VERIFICATION_CONTEXT, 0, 0, 0 });
        item(context, 0x30, ascii(CommandUtils.VERIFICATION_SOP_CLASS));
        item(context, 0x40, ascii(TransferSyntax.ImplicitVRLittleEndian.uid()));
        item(items, 0x20, context.toByteArray());
        item(items, 0x50, userInformation());
        // Only the verification context in implicit VR little endian is proposed, unlike dcm4che2,
        // which proposes the contexts built from the requesting entity's transfer capabilities.
        association.writeAssociatePDU(ASSOCIATE_RQ, calledAETitle, callingAETitle, items.toByteArray());
        int type = association.mIn.readUnsignedByte();
        byte[] pdu = association.readPDU();
        if (type != ASSOCIATE_AC) {
            association.mSocket.close();
            // A rejection or any other reply surfaces here as a plain IOException without result,
            // source or reason, unlike dcm4che2, which throws its AAssociateRJ exception carrying
            // those fields.
            throw new IOException("Association to '" + calledAETitle + "' at " + remote + " was not accepted");
        }
        association.readContexts(pdu, 0x21);
        association.mCalledAETitle = calledAETitle;
        return association;
    }

    /** Reads the request on an accepted socket and accepts each context in its first syntax. */
    static Association accept(Socket socket) throws IOException {
        Association association = new Association(socket);
        if (association.mIn.readUnsignedByte() != ASSOCIATE_RQ) {
            association.abort();
            throw new IOException("Expected an association request from " + socket.getRemoteSocketAddress());
        }
        byte[] pdu = association.readPDU();
        // The called AE title is taken without any check, and the acceptance is sent before Device
        // looks the title up, unlike dcm4che2, which checks the title first.
        association.mCalledAETitle = new String(pdu, 4, 16, StandardCharsets.US_ASCII).trim();
        String callingAETitle = new String(pdu, 20, 16, StandardCharsets.US_ASCII).trim();
        association.readContexts(pdu, 0x20);
        ByteArrayOutputStream items = new ByteArrayOutputStream();
        item(items, 0x10, ascii(APPLICATION_CONTEXT));
        for (Map.Entry<Integer, String> context : association.mTransferSyntaxes.entrySet()) {
            ByteArrayOutputStream accepted = new ByteArrayOutputStream();
            accepted.write(new byte[] { context.getKey().byteValue(), 0, 0, 0 });
            item(accepted, 0x40, ascii(context.getValue()));
            item(items, 0x21, accepted.toByteArray());
        }
        item(items, 0x50, userInformation());
        association.writeAssociatePDU(ASSOCIATE_AC, association.mCalledAETitle, callingAETitle, items.toByteArray());
        return association;
    }

    String getCalledAETitle() {
        return mCalledAETitle;
    }

    public Socket getSocket() {
        return mSocket;
    }

    /** Sends a C-ECHO request; the response is read by the first next() of the result. */
    public DimseRSP cecho() throws IOException, InterruptedException {
        writeDimse(VERIFICATION_CONTEXT, CommandUtils.mkCEchoRQ(++mMessageId), null);
        return new DimseRSP() {
            private DicomObject mCommand;

            @Override
            public boolean next() throws IOException {
                if (mCommand != null) {
                    return false;
                }
                Object[] message = readDimse();
                mCommand = message == null ? null : (DicomObject) message[1];
                return mCommand != null;
            }

            @Override
            public DicomObject getCommand() {
                return mCommand;
            }

            @Override
            public DicomObject getDataset() {
                return null;
            }
        };
    }

    public void writeDimseRSP(int presentationContextId, DicomObject command) throws IOException {
        writeDimse(presentationContextId, command, null);
    }

    public void writeDimseRSP(int presentationContextId, DicomObject command, DicomObject data) throws IOException {
        writeDimse(presentationContextId, command, data);
    }

    /** Releases the association, waiting for the peer's reply when asked to. */
    public void release(boolean waitForRSP) throws InterruptedException {
        try {
            writePDU(RELEASE_RQ, new byte[4]);
            if (waitForRSP) {
                while (mIn.readUnsignedByte() != RELEASE_RP) {
                    readPDU();
                }
                readPDU();
            }
        } catch (IOException e) {
            // the socket is closed below either way
        } finally {
            close();
        }
    }

    public void abort() {
        try {
            writePDU(ABORT, new byte[4]);
        } catch (IOException e) {
            // the socket is closed below either way
        } finally {
            close();
        }
    }

    /** Answers requests until the peer releases or aborts the association. */
    void serve() throws IOException {
        try {
            while (true) {
                Object[] message = readDimse();
                if (message == null) {
                    return;
                }
                DicomObject command = (DicomObject) message[1];
                int status = CommandUtils.getUS(command, Tag.CommandField) == CommandUtils.C_ECHO_RQ ? Status.Success
                        : Status.ProcessingFailure;
                writeDimse((Integer) message[0], CommandUtils.mkRSP(command, status), null);
            }
        } finally {
            close();
        }
    }

    /** The next command as {context id, command, data bytes}, or null once the association ends. */
    private Object[] readDimse() throws IOException {
        ByteArrayOutputStream command = new ByteArrayOutputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int contextId = 0;
        boolean commandDone = false;
        boolean dataDone = false;
        DicomObject parsed = null;
        while (!commandDone || !dataDone) {
            int type;
            try {
                type = mIn.readUnsignedByte();
            } catch (EOFException e) {
                return null;
            }
            byte[] pdu = readPDU();
            if (type == RELEASE_RQ) {
                writePDU(RELEASE_RP, new byte[4]);
                return null;
            }
            if (type != P_DATA) {
                return null;
            }
            for (int offset = 0; offset < pdu.length;) {
                int length = readInt(pdu, offset);
                contextId = pdu[offset + 4] & 0xFF;
                int header = pdu[offset + 5];
                ((header & 1) != 0 ? command : data).write(pdu, offset + 6, length - 2);
                if ((header & 3) == 3) {
                    commandDone = true;
                    parsed = new DicomInputStream(new ByteArrayInputStream(command.toByteArray()),
                            TransferSyntax.ImplicitVRLittleEndian).readDicomObject();
                    dataDone = CommandUtils.getUS(parsed, Tag.CommandDataSetType) == CommandUtils.NO_DATASET;
                } else if ((header & 3) == 2) {
                    dataDone = true;
                }
                offset += 4 + length;
            }
        }
        return new Object[] { contextId, parsed, data.toByteArray() };
    }

    private synchronized void writeDimse(int contextId, DicomObject command, DicomObject data) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        new DicomOutputStream(body).writeDataset(command, TransferSyntax.ImplicitVRLittleEndian);
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        DataOutputStream groupLength = new DataOutputStream(encoded);
        groupLength.write(new byte[] { 0, 0, 0, 0, 4, 0, 0, 0 });
        groupLength.writeInt(Integer.reverseBytes(body.size()));
        body.writeTo(encoded);
        // Each command and data set goes out as a single PDV in a single P-DATA PDU, whatever
        // maximum length the peer announced, unlike dcm4che2, which splits them into fragments
        // that fit the negotiated PDU size.
        writePDV(contextId, 3, encoded.toByteArray());
        if (data != null) {
            ByteArrayOutputStream dataset = new ByteArrayOutputStream();
            String syntax = mTransferSyntaxes.get(contextId);
            new DicomOutputStream(dataset).writeDataset(data, TransferSyntax.valueOf(
                    syntax == null ? TransferSyntax.ImplicitVRLittleEndian.uid() : syntax));
            writePDV(contextId, 2, dataset.toByteArray());
        }
        mOut.flush();
    }

    private void writePDV(int contextId, int header, byte[] fragment) throws IOException {
        ByteArrayOutputStream pdv = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(pdv);
        out.writeInt(fragment.length + 2);
        out.writeByte(contextId);
        out.writeByte(header);
        out.write(fragment);
        writePDU(P_DATA, pdv.toByteArray());
    }

    private void readContexts(byte[] pdu, int contextItemType) {
        for (int offset = 68; offset + 4 <= pdu.length;) {
            int type = pdu[offset] & 0xFF;
            int length = (pdu[offset + 2] & 0xFF) << 8 | (pdu[offset + 3] & 0xFF);
            if (type == contextItemType) {
                int contextId = pdu[offset + 4] & 0xFF;
                boolean accepted = contextItemType == 0x20 || pdu[offset + 6] == 0;
                for (int sub = offset + 8; sub < offset + 4 + length;) {
                    int subLength = (pdu[sub + 2] & 0xFF) << 8 | (pdu[sub + 3] & 0xFF);
                    if ((pdu[sub] & 0xFF) == 0x40 && accepted && !mTransferSyntaxes.containsKey(contextId)) {
                        mTransferSyntaxes.put(contextId, new String(pdu, sub + 4, subLength, StandardCharsets.US_ASCII).trim());
                    }
                    sub += 4 + subLength;
                }
            }
            offset += 4 + length;
        }
    }

    private void writeAssociatePDU(int type, String called, String calling, byte[] items) throws IOException {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[] { 0, 1, 0, 0 });
        pdu.write(aeTitle(called));
        pdu.write(aeTitle(calling));
        pdu.write(new byte[32]);
        pdu.write(items);
        writePDU(type, pdu.toByteArray());
    }

    private synchronized void writePDU(int type, byte[] body) throws IOException {
        mOut.writeByte(type);
        mOut.writeByte(0);
        mOut.writeInt(body.length);
        mOut.write(body);
        mOut.flush();
    }

    /** Reads the rest of a PDU whose type byte was read. */
    private byte[] readPDU() throws IOException {
        mIn.readUnsignedByte();
        byte[] body = new byte[mIn.readInt()];
        mIn.readFully(body);
        return body;
    }

    private void close() {
        try {
            mSocket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static byte[] userInformation() throws IOException {
        ByteArrayOutputStream user = new ByteArrayOutputStream();
        item(user, 0x51, new byte[] { 0, 0, (byte) (MAX_PDU_LENGTH >> 8), (byte) MAX_PDU_LENGTH });
        return user.toByteArray();
    }

    private static void item(ByteArrayOutputStream target, int type, byte[] value) throws IOException {
        target.write(new byte[] { (byte) type, 0, (byte) (value.length >> 8), (byte) value.length });
        target.write(value);
    }

    private static byte[] aeTitle(String title) {
        return String.format("%-16s", title).substring(0, 16).getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private static int readInt(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF) << 24 | (bytes[offset + 1] & 0xFF) << 16 | (bytes[offset + 2] & 0xFF) << 8
                | (bytes[offset + 3] & 0xFF);
    }

    @Override
    public String toString() {
        return "Association[" + mCalledAETitle + " " + mSocket.getRemoteSocketAddress() + "]";
    }
}

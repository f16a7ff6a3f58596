// Stand-in for the com.archimed.dicom toolkit: the parts that A-ASSOCIATE-RQ and -AC share (PS3.8
// 9.3.2 and 9.3.3): AE titles, application context, presentation contexts and user information.
package com.archimed.dicom.network;

import com.archimed.dicom.UID;
import com.archimed.dicom.UIDEntry;
import com.archimed.dicom.UnknownUIDException;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class AssociatePdu {
    static final String APPLICATION_CONTEXT = "1.2.840.10008.3.1.1.1";
    String mCalledTitle = "ANY-SCP";
    String mCallingTitle = "ANY-SCU";
    int mMaxPduSize = 16384;
    String mImplementationClassUID = "1.2.840.114202.5.2";
    String mImplementationVersionName = "JDT-STANDIN";
    final List<PresentationContext> mContexts = new ArrayList<PresentationContext>();

    static UIDEntry entry(String uid, int type) {
        try {
            return UID.getUIDEntry(uid);
        } catch (UnknownUIDException e) {
            return new UIDEntry(-1, uid, uid, "", type);
        }
    }

    PresentationContext find(int id) {
        for (PresentationContext pc : mContexts) {
            if (pc.getID() == id) {
                return pc;
            }
        }
        return null;
    }

    void write(DataOutputStream out, int pduType) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(body);
        b.writeShort(1);
        b.writeShort(0);
        b.write(title(mCalledTitle));
        b.write(title(mCallingTitle));
        b.write(new byte[32]);
        item(b, 0x10, APPLICATION_CONTEXT.getBytes(StandardCharsets.US_ASCII));
        for (PresentationContext pc : mContexts) {
            ByteArrayOutputStream pcBytes = new ByteArrayOutputStream();
            DataOutputStream p = new DataOutputStream(pcBytes);
            p.writeByte(pc.getID());
            p.writeByte(0);
            p.writeByte(pduType == 1 ? 0 : pc.getResult());
            p.writeByte(0);
            if (pduType == 1) {
                item(p, 0x30, ascii(pc.getAbstractSyntax().getValue()));
                for (Object ts : pc.getProposedTS()) {
                    item(p, 0x40, ascii(((UIDEntry) ts).getValue()));
                }
            } else {
                UIDEntry ts = pc.getAcceptedTS() != null ? pc.getAcceptedTS()
                    : (UIDEntry) (pc.getProposedTS().isEmpty() ? null : pc.getProposedTS().get(0));
                item(p, 0x40, ts == null ? new byte[0] : ascii(ts.getValue()));
            }
            item(b, pduType == 1 ? 0x20 : 0x21, pcBytes.toByteArray());
        }
        ByteArrayOutputStream user = new ByteArrayOutputStream();
        DataOutputStream u = new DataOutputStream(user);
        u.writeByte(0x51);
        u.writeByte(0);
        u.writeShort(4);
        u.writeInt(mMaxPduSize);
        item(u, 0x52, ascii(mImplementationClassUID));
        item(u, 0x55, ascii(mImplementationVersionName));
        item(b, 0x50, user.toByteArray());
        ULServiceMessage.writePduHeader(out, pduType, body.size());
        body.writeTo(out);
    }

    void read(DataInputStream in, int length, boolean request) throws IOException {
        byte[] body = new byte[length];
        in.readFully(body);
        DataInputStream b = new DataInputStream(new java.io.ByteArrayInputStream(body));
        b.readUnsignedShort();
        b.readUnsignedShort();
        mCalledTitle = readTitle(b);
        mCallingTitle = readTitle(b);
        b.skipBytes(32);
        int left = length - 68;
        while (left > 0) {
            int type = b.readUnsignedByte();
            b.readUnsignedByte();
            int len = b.readUnsignedShort();
            byte[] value = new byte[len];
            b.readFully(value);
            left -= 4 + len;
            if (type == 0x20 || type == 0x21) {
                readContext(value, request);
            } else if (type == 0x50) {
                readUserInformation(value);
            }
        }
    }

    private void readContext(byte[] value, boolean request) throws IOException {
        DataInputStream p = new DataInputStream(new java.io.ByteArrayInputStream(value));
        int id = p.readUnsignedByte();
        p.readUnsignedByte();
        int result = p.readUnsignedByte();
        p.readUnsignedByte();
        int left = value.length - 4;
        PresentationContext pc = request ? null : find(id);
        List<UIDEntry> syntaxes = new ArrayList<UIDEntry>();
        UIDEntry abstractSyntax = null;
        while (left > 0) {
            int type = p.readUnsignedByte();
            p.readUnsignedByte();
            int len = p.readUnsignedShort();
            byte[] uid = new byte[len];
            p.readFully(uid);
            left -= 4 + len;
            String text = new String(uid, StandardCharsets.US_ASCII).trim().replace("\0", "");
            if (type == 0x30) {
                abstractSyntax = entry(text, UID.TYPE_SOP_CLASS);
            } else if (type == 0x40 && text.length() > 0) {
                syntaxes.add(entry(text, UID.TYPE_TRANSFER_SYNTAX));
            }
        }
        if (pc == null) {
            pc = new PresentationContext(id, abstractSyntax);
            mContexts.add(pc);
        }
        if (request) {
            for (UIDEntry ts : syntaxes) {
                pc.addProposedTS(ts);
            }
        } else {
            pc.setResult(result);
            pc.setAcceptedTS(syntaxes.isEmpty() ? null : syntaxes.get(0));
        }
    }

    private void readUserInformation(byte[] value) throws IOException {
        DataInputStream u = new DataInputStream(new java.io.ByteArrayInputStream(value));
        int left = value.length;
        while (left > 0) {
            int type = u.readUnsignedByte();
            u.readUnsignedByte();
            int len = u.readUnsignedShort();
            byte[] v = new byte[len];
            u.readFully(v);
            left -= 4 + len;
            if (type == 0x51 && len == 4) {
                mMaxPduSize = new DataInputStream(new java.io.ByteArrayInputStream(v)).readInt();
            } else if (type == 0x52) {
                mImplementationClassUID = new String(v, StandardCharsets.US_ASCII).trim();
            } else if (type == 0x55) {
                mImplementationVersionName = new String(v, StandardCharsets.US_ASCII).trim();
            }
        }
    }

    private static void item(DataOutputStream out, int type, byte[] value) throws IOException {
        out.writeByte(type);
        out.writeByte(0);
        out.writeShort(value.length);
        out.write(value);
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] title(String title) {
        byte[] b = new byte[16];
        java.util.Arrays.fill(b, (byte) ' ');
        byte[] t = ascii(title == null ? "" : title);
        System.arraycopy(t, 0, b, 0, Math.min(16, t.length));
        return b;
    }

    private static String readTitle(DataInputStream in) throws IOException {
        byte[] b = new byte[16];
        in.readFully(b);
        return new String(b, StandardCharsets.US_ASCII).trim();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("called " + mCalledTitle + ", calling " + mCallingTitle + ", max PDU "
            + mMaxPduSize + ", implementation " + mImplementationClassUID + " " + mImplementationVersionName);
        for (PresentationContext pc : mContexts) {
            sb.append("\n  ").append(pc);
        }
        return sb.toString();
    }
}

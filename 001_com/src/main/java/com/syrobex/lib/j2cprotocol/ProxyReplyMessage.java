/*
 * Decodes and encodes the proxy's reply as a 2-byte status followed by a length-prefixed UTF-8
 * description.
 */
package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The proxy's answer to a ProxyRequestMessage: a status (1 when the connection was made) and a
 * description.
 */
public class ProxyReplyMessage extends Message {

    private int mStatus;
    /**
     * Empty rather than null, so a reply built with the no-argument constructor can be written and
     * measured without failing in writeString.
     */
    private String mDescription = "";

    public ProxyReplyMessage() {
    }

    public ProxyReplyMessage(int status, String description) {
        mStatus = status;
        mDescription = description;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getDescription() {
        return mDescription;
    }

    public void read(DataInputStream dataStream) throws IOException, J2cProtocolException {
        // Read unsigned, so the status is 0 to 65535; writeShort keeps only the low 16 bits of a
        // larger value.
        mStatus = dataStream.readUnsignedShort();
        mDescription = readString(dataStream);
    }

    public void write(DataOutputStream dataStream) throws IOException, J2cProtocolException {
        dataStream.writeShort(mStatus);
        writeString(dataStream, mDescription);
    }

    public int getLength() {
        // 2 status bytes plus the description's prefix and bytes: "OK" gives 2 + 2 + 2 = 6.
        return 2 + writeStringLength(mDescription);
    }

    public int getCode() {
        return 28954;
    }

    @Override
    public String toString() {
        return "Proxy reply " + mStatus + ": " + mDescription;
    }
}

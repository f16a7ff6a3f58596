package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 *
 * Proxy Request Message Class.
 * Message carrying a client's request for a proxy connection
 * to a server host and port.
 *
 */
public class ProxyRequestMessage extends Message {
    /**
     * ID of this compression client
     */
    private String mClientId = "";

    /**
     * Server host specification
     */
    private String mServerHost = "";

    /**
     * Server port specification
     */
    private int mServerPort = 0;

    /**
     * default constructor
     */
    public ProxyRequestMessage() {
    }

    /**
     * constructor with parameters
     */
    public ProxyRequestMessage(String clientId, String serverHost, int serverPort) {
        setClientId(clientId);
        setServerHost(serverHost);
        setServerPort(serverPort);
    }

    /**
     * Set client ID
     * @param theClientId
     */
    public void setClientId(String theClientId) {
        mClientId = theClientId;
    }

    /**
     * Get client ID
     * @return client ID
     */
    public String getClientId() {
        return mClientId;
    }

    /**
     * Set server host
     * @param theServerHost
     */
    public void setServerHost(String theServerHost) {
        mServerHost = theServerHost;
    }

    /**
     * Get server host
     * @return server host
     */
    public String getServerHost() {
        return mServerHost;
    }

    /**
     * Set server port
     * @param theServerPort port
     */
    public void setServerPort(int theServerPort) {
        mServerPort = theServerPort;
    }

    /**
     * Get server port
     * @return server port
     */
    public int getServerPort() {
        return mServerPort;
    }

    /**
     * Fields are read in the same order write emits them, client ID, server host, then port, so
     * the two methods must change together.
     */
    @Override
    public void read(DataInputStream inStream)
    throws IOException, J2cProtocolException {
        // Client ID: string
        setClientId(readString(inStream));

        // Server host: string
        setServerHost(readString(inStream));

        // Server port: 4 bytes
        setServerPort(inStream.readInt());
    }

    /**
     * The order here must match read, and the byte count must match getLength.
     */
    @Override
    public void write(DataOutputStream outStream)
    throws IOException, J2cProtocolException {
        // Client ID: string
        writeString(outStream, getClientId());

        // Server host: string
        writeString(outStream, getServerHost());

        // Server port: 4 bytes
        outStream.writeInt(getServerPort());
    }

    /**
     * For example, two strings plus the 4-byte port; if writeString adds its own length prefix,
     * writeStringLength is expected to include it.
     */
    @Override
    public int getLength() {
        // Client ID: string
        // Server host, String
        // Server port: integer
        return writeStringLength(getClientId()) + writeStringLength(getServerHost()) + 4;
    }

    @Override
    public int getCode() {
        // The code identifies this message type on the wire and must stay distinct from the codes
        // of other Message subclasses.
        return 28953;

    }

    @Override
    public void validateMessage(State currentState)
    throws J2cProtocolException {
        // This message imposes no state rules
    }

    @Override
    public String toString() {
        // Fields are printed as stored, so a null host or client ID shows as "null".
        return mClientId + " requests proxy connection to " + mServerHost + ":" + mServerPort;
    }
}

package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A connect request specifies the version of the protocol used by the
 * client, together with the client id, user name, session id and the
 * features supported by the client. The association rejects the request if
 * the protocol versions are incompatible.
 * 
 */
public class ConnectRequestMessage extends Message implements AnswerableMessage {
    /**
     * The client id string holds the client id on its first line, then key/value lines joined by
     * newlines.
     */
    private static final String CLIENT_ID_LINE_SEPARATOR = "\n";

    private static final String USER_NAME_KEY = "Username";
    private static final String SESSION_ID_KEY = "SessionID";
    private static final String ACTIVE_IMAGE_KEY = "ActiveImagesOrdered";
    private static final String DICOM_OVERLAY_KEY = "DicomOverlaySupported";
    private static final String JPEG_KEY = "JpegSupported";

    private static final boolean ACTIVE_IMAGES_ORDERED_DEFAULT = false;
    private static final boolean DICOM_OVERLAY_SUPPORTED_DEFAULT = false;    
    private static final boolean JPEG_SUPPORTED_DEFAULT = false;

    private String mClientId = "";
    private String mClientAddress = "";

    private int mMajorVersion = 0;
    private int mMinorVersion = 1;

    private String mUsername = "";
    private String mSessionId = "";

    private boolean mActiveImagesOrdered = ACTIVE_IMAGES_ORDERED_DEFAULT;
    private boolean mDicomOverlaySupported = DICOM_OVERLAY_SUPPORTED_DEFAULT;
    private boolean mJpegSupported = JPEG_SUPPORTED_DEFAULT;

    /**
     * Create an empty (default) request
     */
    public ConnectRequestMessage() {
    }

    /**
     * Creates a request with all supported client features enabled.
     * 
     * @param clientId
     *            client id
     * @param username
     *            client user name
     * @param sessionId
     *            client session id
     * @param clientAddress
     *            client address
     */
    public ConnectRequestMessage(String clientId, String username, String sessionId, String clientAddress) {
        setClientId(clientId);
        setUsername(username);
        setSessionId(sessionId);
        setClientAddress(clientAddress);

        // This constructor turns every feature on, while the no-argument constructor leaves all
        // features at their false defaults.
        setActiveImagesOrdered(true);
        setDicomOverlaySupported(true);
        setJpegSupported(true);
    }

    /**
     * The id of the client.
     * 
     * @return client id
     */
    public String getClientId() {
        return mClientId;
    }

    /**
     * Sets the client id
     * 
     * @param clientId
     */
    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    /**
     * The inetAddress of the client, used for debugging purposes
     * 
     * @param clientAddress
     */
    public void setClientAddress(String clientAddress) {
        mClientAddress = clientAddress;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    /**
     * The inetAddress of the client, used for debugging purposes
     * 
     * @return client address
     */
    public String getClientAddress() {
        return mClientAddress;
    }

    /**
     * Returns the major protocol version used by the client.
     * 
     * @return major version number
     */
    public int getMajorVersionNumber() {
        return mMajorVersion;
    }

    /**
     * Returns the minor protocol version used by the client.
     * 
     * @return minor version number
     */
    public int getMinorVersionNumber() {
        return mMinorVersion;
    }

    /**
     * Returns the name of the user who wishes to establish a connection with
     * the server.
     * 
     * @return the user name
     */
    public String getUsername() {
        return mUsername;
    }

    /**
     * The J2C-specific session id of the remote client
     * 
     * @return sessionId
     */
    public String getSessionId() {
        return mSessionId;
    }

    /**
     * Updates the association. When a ConnectRequestMessage is input, the
     * association checks the protocol versions.
     * 
     * @throws J2cProtocolException
     *             if the versions are incompatible
     */
    public final void updateAssociationOnInput(Association association) throws J2cProtocolException {
        association.checkVersionCompatibility(getMajorVersionNumber(), getMinorVersionNumber());
    }

    public Message createAnswerMessage(Association association) throws J2cProtocolException {
        // The server always answers with a fixed maximum buffer length of 20480.
        return new ConnectReplyMessage(20480);
    }

    public void read(DataInputStream dataStream) throws IOException, J2cProtocolException {
        String clientIdString = readString(dataStream);
        // The client id string carries username, session id and feature flags in addition to the
        // client id itself.
        parseClientId(clientIdString);

        // Now read client address etc
        setClientAddress(readString(dataStream));
        mMajorVersion = dataStream.readShort();
        mMinorVersion = dataStream.readShort();
    }

    private void parseClientId(String clientIdString) {
        // split drops trailing empty strings, but for an empty input it still returns one empty
        // element, so this length check only guards the zero-element case.
        String[] clientIdTokens = clientIdString.split(CLIENT_ID_LINE_SEPARATOR);

        if (clientIdTokens.length < 1) {
            return;
        }

        setClientId(clientIdTokens[0]);

        // All lines, including the first client id line, are passed to the parameter parser.
        Map clientIdMap = MessageUtilities.parseParameterMap(Arrays.asList(clientIdTokens));

        // Username and session id keep their current values when their keys are absent.
        if (clientIdMap.containsKey(USER_NAME_KEY)) {
            setUsername((String) clientIdMap.get(USER_NAME_KEY));
        }

        if (clientIdMap.containsKey(SESSION_ID_KEY)) {
            setSessionId((String) clientIdMap.get(SESSION_ID_KEY));
        }

        // Missing or unparsable feature flags fall back to false, so a client that sends no flag
        // gets no such feature.
        setActiveImagesOrdered(MessageUtilities.parseBoolean((String) clientIdMap.get(ACTIVE_IMAGE_KEY), ACTIVE_IMAGES_ORDERED_DEFAULT));
        setDicomOverlaySupported(MessageUtilities.parseBoolean((String) clientIdMap.get(DICOM_OVERLAY_KEY),
                DICOM_OVERLAY_SUPPORTED_DEFAULT));
        setJpegSupported(MessageUtilities.parseBoolean((String) clientIdMap.get(JPEG_KEY), JPEG_SUPPORTED_DEFAULT));
    }

    public void write(DataOutputStream dataStream) throws IOException, J2cProtocolException {
        writeString(dataStream, getClientIdString());
        writeString(dataStream, getClientAddress());
        dataStream.writeShort(mMajorVersion);
        dataStream.writeShort(mMinorVersion);
    }

    private String getClientIdString() {
        StringBuffer buffer = new StringBuffer();
        // Client Id is first
        buffer.append(getClientId());

        List parameterList = MessageUtilities.formatParameterMap(getClientParameters());
        Iterator iterator = parameterList.iterator();

        while (iterator.hasNext()) {
            String currentLine = (String) iterator.next();
            // A newline inside the client id or a parameter would corrupt the parsing of these
            // lines on the reading side.
            buffer.append(CLIENT_ID_LINE_SEPARATOR + currentLine);
        }

        return buffer.toString();
    }

    /**
     * Protected so that subclasses can send extra client parameters; the insertion order sets the
     * order of the lines.
     */
    protected Map getClientParameters() {
        LinkedHashMap clientIdMap = new LinkedHashMap();

        clientIdMap.put(USER_NAME_KEY, getUsername());
        clientIdMap.put(SESSION_ID_KEY, getSessionId());
        clientIdMap.put(ACTIVE_IMAGE_KEY, Boolean.toString(areActiveImagesOrdered()));
        clientIdMap.put(DICOM_OVERLAY_KEY, Boolean.toString(isDicomOverlaySupported()));
        clientIdMap.put(JPEG_KEY, Boolean.toString(isJpegSupported()));

        return clientIdMap;
    }

    public int getLength() {
        // 2 bytes major + 2 bytes minor
        int length = 2 + 2;

        // The client id string is rebuilt here, so getLength and write must use the same
        // getClientIdString.
        length += writeStringLength(getClientIdString());
        length += writeStringLength(getClientAddress());

        return length;

    }

    public int getCode() {
        return 0x7117;
    }

    @Override
    public void validateMessage(State state) throws J2cProtocolException {
        validateMessage(state, State.ESTABLISHING_CONNECTION);
    }

    public boolean areActiveImagesOrdered() {
        return mActiveImagesOrdered;
    }

    void setActiveImagesOrdered(boolean activeImagesOrdered) {
        mActiveImagesOrdered = activeImagesOrdered;
    }

    public boolean isDicomOverlaySupported() {
        return mDicomOverlaySupported;
    }

    void setDicomOverlaySupported(boolean dicomOverlaySupported) {
        mDicomOverlaySupported = dicomOverlaySupported;
    }

    public boolean isJpegSupported() {
        return mJpegSupported;
    }

    void setJpegSupported(boolean jpegSupported) {
        mJpegSupported = jpegSupported;
    }
}

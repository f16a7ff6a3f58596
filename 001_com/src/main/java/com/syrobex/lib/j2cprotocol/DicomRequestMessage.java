package com.syrobex.lib.j2cprotocol;

/**
 * A map message requesting DICOM data for a series and SOP instance.
 */
public class DicomRequestMessage extends MapMessage implements AnswerableMessage {

    /**
     * The values are stored as map entries under these keys.
     */
    private static final String SERIES_INSTANCE_UID_KEY = "SeriesInstanceUid";
    private static final String SOP_INSTANCE_UID_KEY = "SopInstanceUid";
    private static final String TEST_MESSAGE = "TestMessage";

    /**
     * Constructs an empty DicomRequestMessage.
     */
    public DicomRequestMessage() {
        super();
    }

    /**
     * Constructs a DicomRequestMessage using the provided instance uids.
     * @param seriesInstanceUid the series instance uid.
     * @param sopInstanceUid the SOP instance uid.
     */
    public DicomRequestMessage(String seriesInstanceUid, String sopInstanceUid) {
        super();
        setSeriesInstanceUid(seriesInstanceUid);
        setSopInstanceUid(sopInstanceUid);
    }

    /**
     * This method must be sub-classed by server implementations.
     * 
     * @see com.syrobex.lib.j2cprotocol.AnswerableMessage#createAnswerMessage(com.syrobex.lib.j2cprotocol.Association)
     */
    public Message createAnswerMessage(Association association) throws J2cProtocolException {
        // The client side only sends this request; server code must subclass it to build the
        // reply.
        throw new J2cProtocolException(getClass().getName() + " must be sub-classed on the server side");
    }

    public int getCode() {
        return 0x10; //16
    }

    /**
     * Sets the series instance UID.
     * @param seriesInstanceUid the series instance UID.
     */
    public void setSeriesInstanceUid(String seriesInstanceUid) {
        addEntry(SERIES_INSTANCE_UID_KEY, seriesInstanceUid);
    }

    /**
     * Sets the SOP instance UID.
     * @param sopInstanceUid the SOP instance UID.
     */
    public void setSopInstanceUid(String sopInstanceUid) {
        addEntry(SOP_INSTANCE_UID_KEY, sopInstanceUid);
    }

    public void setTestMessage(boolean testMessage) {
        // Stored as the text "true" or "false".
        addEntry(TEST_MESSAGE, Boolean.toString(testMessage));
    }

    public String getSeriesInstanceUid() {
        return getValue(SERIES_INSTANCE_UID_KEY);
    }

    public String getSopInstanceUid() {
        return getValue(SOP_INSTANCE_UID_KEY);
    }

    public boolean isTestMessage() {
        // An absent entry reads as false, as does any value that is not "true" ignoring case.
        String value = getValue(TEST_MESSAGE);
        if (value == null) {
            return false;
        }
        return Boolean.valueOf(value);
    }

    @Override
    public void validateMessage(State state) throws J2cProtocolException {
        validateMessage(state, State.ESTABLISHING_REQUEST);
    }
}

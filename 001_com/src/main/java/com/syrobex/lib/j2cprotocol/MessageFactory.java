/*
 * Turns a message code read from the wire into an empty message object, ready for its read method;
 * the concrete subclass decides which class each code yields by implementing one creator per
 * message type. createMessage is a fixed table of known codes; any other code is either rejected
 * as negative or handed to one of the two generic creators by range. The caller's buffer is passed
 * only to the creators for codes 5 to 8.
 */
package com.syrobex.lib.j2cprotocol;

/**
 * Creates the message object for a code read from the wire; subclasses choose the class of each
 * message, so that each side can attach its own processing. Codes without a message class give a
 * generic message: codes from GENERIC_IMAGE_CODE_MIN to GENERIC_IMAGE_CODE_MAX carry an image
 * index, other codes do not.
 */
public abstract class MessageFactory {

    /**
     * Codes 256 to 511 inclusive are treated as image messages even when this client has no class
     * for them.
     */
    public static final int GENERIC_IMAGE_CODE_MIN = 0x100;
    public static final int GENERIC_IMAGE_CODE_MAX = 0x1ff;

    /**
     * @param buffer a buffer that messages carrying raw data may read into
     */
    public Message createMessage(int code, byte[] buffer) throws J2cProtocolException {
        switch (code) {
        case 1: return createSeriesRequestMessage();
        case 2: return createSeriesReplyMessage();
        case 3: return createSeriesHeaderMessage();
        case 4: return createImageInfoMessage();
        case 5: return createKduHeaderMessage(buffer);
        case 6: return createKduIncrementMessage(buffer);
        case 7: return createRoiCompleteMessage(buffer);
        case 8: return createRoiRequestMessage(buffer);
        case 9: return createImageCompleteMessage();
        case 10: return createDisconnectMessage();
        case 11: return createActiveImageRequestMessage();
        case 12: return createPauseRequestMessage();
        case 13: return createPauseReplyMessage();
        case 14: return createResumeRequestMessage();
        case 15: return createNoDataToSendMessage();
        case 16: return createDicomRequestMessage();
        case 17: return createDicomReplyMessage();
        case 18: return createBitmapOverlayMessage();
        case 19: return createKduHeaderCompleteMessage();
        case 20: return createJpegImageMessage();
        // Named cases are checked before the range test, so these codes never reach the generic
        // creators even though 1001 and the connect codes lie above 0x1ff.
        case 1001: return createSeriesSettingsMessage();
        case 0x7117: return createConnectRequestMessage();
        case 0x7118: return createConnectReplyMessage();
        default:
            // Negative codes fail here; zero and other unlisted non-negative codes fall through to
            // the generic creators.
            if (code < 0) {
                throw new J2cProtocolException("Invalid message code " + code);
            }
            // For example, code 0x120 gives an UnknownGenericImageMessage and code 21 an
            // UnknownGenericMessage.
            return code >= GENERIC_IMAGE_CODE_MIN && code <= GENERIC_IMAGE_CODE_MAX
                    ? createUnknownGenericImageMessage(code) : createUnknownGenericMessage(code);
        }
    }

    protected abstract ConnectRequestMessage createConnectRequestMessage();

    protected abstract ConnectReplyMessage createConnectReplyMessage();

    protected abstract SeriesRequestMessage createSeriesRequestMessage();

    protected abstract SeriesReplyMessage createSeriesReplyMessage();

    protected abstract SeriesHeaderMessage createSeriesHeaderMessage();

    protected abstract SeriesSettingsMessage createSeriesSettingsMessage();

    protected abstract ImageInfoMessage createImageInfoMessage();

    /**
     * The buffer is the one given to createMessage, so successive data messages may share it.
     */
    protected abstract KduHeaderMessage createKduHeaderMessage(byte[] buffer);

    protected abstract KduHeaderCompleteMessage createKduHeaderCompleteMessage();

    protected abstract KduIncrementMessage createKduIncrementMessage(byte[] buffer);

    protected abstract RoiCompleteMessage createRoiCompleteMessage(byte[] buffer);

    protected abstract RoiRequestMessage createRoiRequestMessage(byte[] buffer);

    protected abstract ImageCompleteMessage createImageCompleteMessage();

    protected abstract JpegImageMessage createJpegImageMessage();

    protected abstract DisconnectMessage createDisconnectMessage();

    protected abstract ActiveImageRequestMessage createActiveImageRequestMessage();

    protected abstract PauseRequestMessage createPauseRequestMessage();

    protected abstract PauseReplyMessage createPauseReplyMessage();

    protected abstract ResumeRequestMessage createResumeRequestMessage();

    protected abstract NoDataToSendMessage createNoDataToSendMessage();

    protected abstract DicomRequestMessage createDicomRequestMessage();

    protected abstract DicomReplyMessage createDicomReplyMessage();

    protected abstract BitmapOverlayMessage createBitmapOverlayMessage();

    /**
     * Both generic creators are given the unmatched code itself.
     */
    protected abstract UnknownGenericMessage createUnknownGenericMessage(int messageId);

    protected abstract UnknownGenericImageMessage createUnknownGenericImageMessage(int messageId);
}

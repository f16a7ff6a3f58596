package com.syrobex.lib.j2cprotocol;

/**
 *
 * ROI Complete Message Class.
 * Message instance carrying an ROI Complete buffer.
 *
 */
public class RoiCompleteMessage extends ImageBufferMessage {
    /**
     * constructor
     * @param buffer buffer with holds message
     */
    public RoiCompleteMessage(byte[] buffer) {
        super(buffer);
    }
    
    /**
     * constructor
     * @param buffer buffer with holds message
     * @param start start index of message
     * @param length length of message
     */
    public RoiCompleteMessage(byte[] buffer, int start, int length) {
        super(buffer, start, length);
    }
    
    @Override
    public int getCode() {
        // The payload buffer is handled by ImageBufferMessage; this class only supplies its
        // message code.
        return 7;
    }
}

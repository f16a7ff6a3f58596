package com.syrobex.lib.j2cprotocol;

/**
 *
 * ROI Request Message Class.
 * Message instance carrying an ROI Request buffer.
 *
 */
public class RoiRequestMessage extends ImageBufferMessage {
    /**
     * constructor
     * @param buffer message buffer containing message
     */
    public RoiRequestMessage(byte[] buffer) {
        super(buffer);
    }

    /**
     * constructor
     * @param buffer message buffer containing message
     * @param start start index of message
     * @param length length of message
     */
    public RoiRequestMessage(byte[] buffer, int start, int length) {
        super(buffer, start, length);
    }

    @Override
    public int getCode() {
        // The payload buffer is handled by ImageBufferMessage; this class only supplies its
        // message code.
        return 8;
    }
}

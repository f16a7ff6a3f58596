package com.syrobex.viewer.control;

/**
 * Keys used when dealing with the <code>ControlProtocol</code>
 *
 */
public enum ControlProtocolResponseKey {

    /** Key <code>type</code> used to specify the message type */
    TYPE_KEY("type"),
    /** Key <code>lines</code> used to specify the number of lines */
    LINES_KEY("lines"),
    /** Key <code>message</code> used for message text */
    MESSAGE_KEY("message");

    /**
     * Wire spelling of the key, e.g. "type"; toString returns it so keys compare directly with
     * parsed text.
     */
    private final String mKey;

    ControlProtocolResponseKey(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    /**
     * Returning the key rather than the constant name lets callers use toString() when matching
     * protocol lines.
     */
    @Override
    public String toString() {
        return getKey();
    }

}

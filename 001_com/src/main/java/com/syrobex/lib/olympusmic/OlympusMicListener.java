package com.syrobex.lib.olympusmic;

/**
 * Listener interface to get notifications about OlympusMic events.
 */
public interface OlympusMicListener {

    /**
     * Message sent by OlympusMic to notify of an event or to update information
     *
     * @param uMessage
     *            the message type.
     * @param wParam
     *            the first message parameter.
     * @param lParam
     *            the second message parameter.
     */
    void handleEvent( long uMessage, long wParam, long lParam );
}

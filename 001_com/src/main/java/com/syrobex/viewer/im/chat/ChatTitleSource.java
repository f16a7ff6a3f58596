package com.syrobex.viewer.im.chat;

/**
 * Provides the name shown in the chat window title and to the chat panels.
 */
public interface ChatTitleSource {

    /**
     * @return the title used for the chat window
     */
    String getTitle();

}

package com.syrobex.rwl.integration;

/**
 * Builds the bytes of one message to a third-party dictation system; called on the thread that
 * writes the message.
 */
public interface DictationMessageFactory {
    byte[] createMessage() throws Exception;
}

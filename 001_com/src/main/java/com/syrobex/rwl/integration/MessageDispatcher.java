package com.syrobex.rwl.integration;

import com.syrobex.tools.lib.concurrent.CallListener;

import java.io.File;

/**
 * Delivers messages to the third-party dictation system by writing them to files; the result is
 * reported through the listener instead of a return value.
 */
public interface MessageDispatcher {

    /**
     * Writes a message for the 3rd party dictation system to the given file.
     * 
     * @param file - The file to be written
     * @param messageFactory factory that builds the message for the current dictation system.
     * @param listener listener notified of the outcome of the write
     */
    void writeMessage(File file, DictationMessageFactory messageFactory, CallListener listener);

}

package com.syrobex.rwl.integration;

import com.syrobex.tools.lib.concurrent.CallListener;

import java.io.File;

/**
 * Writes each message file on the shared writer thread; the listener hears back on the event
 * thread.
 */
public class AsynchronousMessageDispatcher implements MessageDispatcher {
    @Override
    public void writeMessage(File file, DictationMessageFactory messageFactory, CallListener listener) {
        ThirdPartyIntegrationUtilities.writeMessage(file, messageFactory, listener);
    }
}

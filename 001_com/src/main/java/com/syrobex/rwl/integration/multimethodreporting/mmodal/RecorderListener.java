/*
 * Recorder callbacks that only write debug lines, with nothing stored or forwarded. The
 * availability and finalization callbacks report whether the event carries a WAV stream and an
 * edit stream. A cancel reports its error code and message, and the initialization and resume
 * callbacks log only their names.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import com.syrobex.lib.logging.DebugUtilities;
import com.mmodal.cds.capture.ICaptureRecorderListener;
import com.mmodal.cds.capture.IRecorderEventData;

public class RecorderListener implements ICaptureRecorderListener {

    @Override
    public void audioAvailable(IRecorderEventData eventData) {
        DebugUtilities.printDebug("audioAvailable: hasWavStream["
                + eventData.hasWavStream() + "], "
                + "hasEditStream["
                + eventData.hasEditStream() + "]");
    }

    @Override
    public void audioCanceled(int errorCode, String errorMessage) {
        DebugUtilities.printDebug("audioCanceled: " + errorCode + ", description:"
                + errorMessage);
    }

    @Override
    public void audioFinalized(IRecorderEventData recorderEventData) {
        DebugUtilities.printDebug("audioFinalized: hasWavStream["
                + recorderEventData.hasWavStream() + "], "
                + "hasEditStream["
                + recorderEventData.hasEditStream() + "]");
    }

    @Override
    public void audioInitialized() {
        DebugUtilities.printDebug("audioInitialized");
    }

    @Override
    public void audioResumed(IRecorderEventData eventData) {
        // The event data is not read here, unlike in audioAvailable and audioFinalized.
        DebugUtilities.printDebug("audioResumed");
    }
}

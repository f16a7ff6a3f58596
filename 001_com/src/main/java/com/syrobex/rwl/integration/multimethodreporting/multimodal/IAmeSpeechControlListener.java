/*
 * Implements the library's speech-control listener by only writing a trace line that names each
 * callback; command results, failure reasons and correction requests are received but otherwise
 * ignored.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import com.syrobex.lib.logging.DebugManager;
import com.mmodal.cds.interactive.AsyncResult;
import com.mmodal.cds.interactive.IAmeSpeechControl;

/**
 * The implemented interface is written fully qualified because this class has the same simple
 * name.
 */
public class IAmeSpeechControlListener implements com.mmodal.cds.interactive.IAmeSpeechControlListener
{

    @Override
    public void commandExecuted(IAmeSpeechControl ctl, AsyncResult result)
    {
        DebugManager.getDefault().printTrace("commandExecuted");
    }

    @Override
    public void commandFailed(IAmeSpeechControl ctl, AsyncResult result, String failureReason)
    {
        DebugManager.getDefault().printTrace("commandFailed");
    }

    @Override
    public void performCorrection(IAmeSpeechControl ctl, AsyncResult result)
    {
        DebugManager.getDefault().printTrace("performCorrection");
    }

}

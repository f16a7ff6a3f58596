/*
 * Sends trace, warning, error and exception messages to DebugManager's default log. Each message
 * is prefixed with the system's label.
 */
package com.syrobex.rwl.integration;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;

/**
 * Writes to the default debug log, each message tagged with the dictation system's label.
 */
public class DefaultThirdPartyLogger implements ThirdPartyLogger {
    /**
     * Built once from the label. For example, a label L gives "L: ", so printTrace("started") logs
     * "L: started".
     */
    private final String mPrefix;

    public DefaultThirdPartyLogger(DictationSystemEnum dictationSystem) {
        mPrefix = dictationSystem.getLabel() + ": ";
    }

    @Override
    public void printTrace(String message) {
        DebugManager.getDefault().printTrace(mPrefix + message);
    }

    @Override
    public void printWarning(String message) {
        DebugManager.getDefault().printWarning(mPrefix + message);
    }

    @Override
    public void printError(String message) {
        DebugManager.getDefault().printError(mPrefix + message);
    }

    @Override
    public void printException(String message, Exception e) {
        DebugManager.getDefault().printException(mPrefix + message, e);
    }
}

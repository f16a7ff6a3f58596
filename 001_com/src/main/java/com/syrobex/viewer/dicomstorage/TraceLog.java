package com.syrobex.viewer.dicomstorage;

import com.syrobex.lib.logging.DebugManager;

/**
 * Use debug flag to determine if we want to turn logging OFF/ON.
 * false=OFF is default when not config by user
 */

public class TraceLog
{

    /**
     * Read once when the class loads; a later preference change does not take effect until this
     * field is set.
     */
    public static Boolean debugEnabled = WorkstationPreferences.getInstance()
            .isStackingDebugLogging();

    public static void trace(String msgIn)
    {
        // Auto-unboxing throws NullPointerException if the field is set to null.
        if (debugEnabled)
        {
            DebugManager.getDefault().printTrace(msgIn);
        }
    }
}

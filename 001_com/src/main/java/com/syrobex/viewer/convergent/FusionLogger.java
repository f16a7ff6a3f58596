/*
 * Forwards messages to the viewer's Log with the fixed PREFIX so fusion entries stand out in the
 * shared log. Info messages go to trace level. The timer methods work on named timers, so
 * logElapsedTime must be given the name passed to startTimer.
 */
package com.syrobex.viewer.convergent;

import Viewer.Util.Log;

/**
 * Simple logging class for Convergent PET/CT. Uses viewer logging mechanism and automatically adds identifier to log entries.
 */
class FusionLogger
{
    static final String PREFIX = "Convergent PET/CT: ";

    static void logInfo(String message)
    {
        Log.trace(PREFIX + message);
    }

    public static void logWarning(String message)
    {
        Log.warning(PREFIX + message);
    }

    static void logError(String message)
    {
        Log.error(PREFIX + message);
    }

    public static void logException(String message, Throwable e)
    {
        Log.exception(PREFIX + message, e);
    }

    static void startTimer(String timerName, String message)
    {
        Log.getDebug().startTimer(timerName, PREFIX + message);
    }

    static void logElapsedTime(String timerName, String message)
    {
        Log.getDebug().printElapsedTime(timerName, PREFIX + message);
    }
}

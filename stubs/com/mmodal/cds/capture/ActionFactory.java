/*
 * Stand-in for the speech recognition vendor's capture library (not served): builds the actions a capture job runs.
 */
package com.mmodal.cds.capture;

import com.mmodal.cds.cdslib.IServerConnection;

/**
 * Each method throws UnsupportedOperationException, where the vendor's library builds the action
 * or converts the file.
 */
public final class ActionFactory {
    private ActionFactory() {
    }

    public static IEditStreamLiveUploadAction constructEditStreamLiveUploadAction(IServerConnection connection, int priority, int flags) {
        throw new UnsupportedOperationException("The speech vendor's native engine is not part of this build");
    }

    public static IAction constructLocalStorageAction(String editStreamPath, String audioPath, String worktype, String extra) {
        throw new UnsupportedOperationException("The speech vendor's native engine is not part of this build");
    }

    public static void convertEditStreamFile(String editStreamPath, String wavePath, boolean overwrite) {
        throw new UnsupportedOperationException("The speech vendor's native engine is not part of this build");
    }
}

/*
 * Stand-in for the speech recognition vendor's recognizer library (not served): builds the recognizer and its parts.
 */
package com.mmodal.cds.interactive;

import com.mmodal.cds.cdslib.IServerConnection;

/**
 * Each method throws UnsupportedOperationException, where the vendor's library returns the
 * recognizer, speech control, storage, user manager or settings object.
 */
public final class AsyncRecognizerFactory {
    private AsyncRecognizerFactory() {
    }

    public static IAmeSpeechControl constructAmeSpeechControl() {
        throw new UnsupportedOperationException("The speech vendor's native engine is not part of this build");
    }

    public static IAsyncRecognizer constructLocalRecognizer(int mode, IServerConnection connection, LocalRecognizerConfiguration config, IUserManager userManager) {
        throw new UnsupportedOperationException("The speech vendor's native engine is not part of this build");
    }

    public static IStorageManager constructStorageManager(String name, String directory) {
        throw new UnsupportedOperationException("The speech vendor's native engine is not part of this build");
    }

    public static IUserManager constructUserManager(IStorageManager storageManager, IServerConnection connection) {
        throw new UnsupportedOperationException("The speech vendor's native engine is not part of this build");
    }

    public static IUserSettings constructUserSettings(String authorId) {
        throw new UnsupportedOperationException("The speech vendor's native engine is not part of this build");
    }
}

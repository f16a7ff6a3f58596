/*
 * Stand-in for the speech recognition vendor's recognizer library (not served): the audio settings of the recognizer.
 */
package com.mmodal.cds.interactive;

public class AudioConfiguration {
    public enum DataTransferConfig {
        STORE_USER_SETTINGS, SUBMIT_TRAINING_INFO, UPDATE_PROFILES, UPDATE_RECOGNIZER, WRITE_DEBUG_LOG;

        public int intValue() {
            return ordinal();
        }
    }
}

/*
 * Stand-in for the speech recognition vendor's recognizer library (not served): the configuration of the local recognizer.
 */
package com.mmodal.cds.interactive;

public class LocalRecognizerConfiguration {
    private int mDataTransferConfiguration;
    private String mRecognizerDomain;

    private LocalRecognizerConfiguration() {
    }

    public static LocalRecognizerConfiguration createDefaultConfig(String name, IStorageManager storageManager,
            String serverUrl, String username, String password, String domain) {
        LocalRecognizerConfiguration config = new LocalRecognizerConfiguration();
        config.mRecognizerDomain = domain;
        return config;
    }

    public int getDataTransferConfiguration() {
        return mDataTransferConfiguration;
    }

    public void setDataTransferConfiguration(int dataTransferConfiguration) {
        mDataTransferConfiguration = dataTransferConfiguration;
    }

    public void setRecognizerDomain(String recognizerDomain) {
        mRecognizerDomain = recognizerDomain;
    }
}

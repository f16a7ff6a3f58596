package com.syrobex.datamodels.dicom;

/**
 * Where a DICOM association goes: the remote host and port, the called AE title of the remote
 * application and the calling AE title of this one.
 */
public class DicomConnectionParameters {
    private final String mHost;
    private final int mPort;
    private final String mCalledAe;
    private final String mCallingAe;

    public DicomConnectionParameters(String host, int port, String calledAe, String callingAe) {
        mHost = host;
        mPort = port;
        mCalledAe = calledAe;
        mCallingAe = callingAe;
    }

    public String getHost() {
        return mHost;
    }

    public int getPort() {
        return mPort;
    }

    public String getCalledAe() {
        return mCalledAe;
    }

    public String getCallingAe() {
        return mCallingAe;
    }

    public String toString() {
        return mCallingAe + " -> " + mCalledAe + "@" + mHost + ":" + mPort;
    }
}

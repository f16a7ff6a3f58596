// Stand-in for dcm4che2 (not served by Maven Central): a TCP address an application entity
// listens on or is reached at.
package org.dcm4che2.net;

public class NetworkConnection {

    private String mHostname = "localhost";
    private int mPort;

    public String getHostname() {
        return mHostname;
    }

    public void setHostname(String hostname) {
        mHostname = hostname;
    }

    public int getPort() {
        return mPort;
    }

    /** 0 listens on a free port, which getPort returns once listening. */
    public void setPort(int port) {
        mPort = port;
    }

    @Override
    public String toString() {
        return mHostname + ":" + mPort;
    }
}

// Stand-in for dcm4che2 (not served by Maven Central): DIMSE status codes.
package org.dcm4che2.net;

public final class Status {

    public static final int Success = 0x0000;
    public static final int ProcessingFailure = 0x0110;

    private Status() {
    }
}

// Stand-in for dcm4che2 (not served by Maven Central): the responses to a DIMSE request, read one
// after the other.
package org.dcm4che2.net;

import java.io.IOException;

import org.dcm4che2.data.DicomObject;

public interface DimseRSP {

    /** Waits for the next response; false when there is none. */
    boolean next() throws IOException, InterruptedException;

    DicomObject getCommand();

    DicomObject getDataset();
}

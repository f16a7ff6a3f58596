// Stand-in for dcm4che2 (not served by Maven Central): the data set of a DIMSE request as it
// arrives, fragment after fragment.
package org.dcm4che2.net;

import java.io.IOException;
import java.io.InputStream;

public abstract class PDVInputStream extends InputStream {

    /** Reads the data to its end and returns how many bytes there were. */
    public long skipAll() throws IOException {
        long count = 0;
        byte[] buffer = new byte[8192];
        for (int n; (n = read(buffer)) > 0;) {
            count += n;
        }
        return count;
    }
}

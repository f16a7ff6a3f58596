// Stand-in for dcm4che2 (not served by Maven Central): closing without failing.
package org.dcm4che2.util;

import java.io.Closeable;
import java.io.IOException;

public final class CloseUtils {

    private CloseUtils() {
    }

    /** Closes the stream, if any, ignoring a failure to close. */
    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do with a stream that cannot be closed
            }
        }
    }
}

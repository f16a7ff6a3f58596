/*
 * Checked exception that carries the URL that failed and a reason, and combines both into the
 * message only when getMessage is called.
 */
package Viewer.Util;

import java.net.URL;
import java.text.MessageFormat;

public class FetchException extends Exception {
    private final URL url;
    private final String reason;

    public FetchException(URL url, String reason) {
        this.url = url;
        this.reason = reason;
    }

    @Override
    public String getMessage() {
        return MessageFormat.format("Error fetching {0}: {1}", url, reason);
    }

    public URL getUrl() {
        return url;
    }
}

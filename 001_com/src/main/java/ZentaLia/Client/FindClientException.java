/*
 * Checked DicomClientException subtype thrown by FindClient and FindUtilities for failed or
 * unconvertible queries.
 */
package ZentaLia.Client;

public class FindClientException extends DicomClientException
{
    public FindClientException(String msg) {
        super(msg);
    }

    public FindClientException(String msg, Throwable throwable) {
        super(msg, throwable);
    }

}

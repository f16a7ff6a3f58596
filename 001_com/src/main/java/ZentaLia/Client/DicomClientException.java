/*
 * Checked exception that MoveClient throws when a move fails, optionally wrapping the underlying
 * cause.
 */
package ZentaLia.Client;

public class DicomClientException
    extends Exception
{
    public DicomClientException(final String msg)
    {
        super(msg);
    }

    public DicomClientException(final String msg, final Throwable throwable)
    {
        super(msg, throwable);
    }
}

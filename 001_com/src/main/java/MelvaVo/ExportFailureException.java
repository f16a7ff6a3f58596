/*
 * Export failure that carries a message but no cause.
 */
package MelvaVo;

public class ExportFailureException extends ExportException
{
    public ExportFailureException(String message)
    {
        super(message);
    }
}

/*
 * Checked failure raised while preparing or running an export.
 */
package MelvaVo;

public class ExportException extends Exception
{
    public ExportException(String message)
    {
        super(message);
    }

    public ExportException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

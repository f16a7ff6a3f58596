/*
 * Checked exception raised by EpicXmlWriter, built from a message, a cause, or both.
 */
package MelvaVo;

public class EpicException extends Exception
{
    public EpicException(String message, Throwable cause)
    {
        super( message, cause);
    }

    public EpicException(String message)
    {
        super( message);
    }

    public EpicException(Throwable cause)
    {
        super( cause);
    }
}

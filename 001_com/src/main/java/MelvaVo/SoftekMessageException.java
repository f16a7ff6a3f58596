/*
 * Checked exception that wraps parser or transformer failures raised while building a message.
 */
package MelvaVo;

public class SoftekMessageException extends Exception
{

    public SoftekMessageException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

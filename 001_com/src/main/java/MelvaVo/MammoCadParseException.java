package MelvaVo;

/**
 * Exception to be thrown from MammoCadParsers when any error occurs during a parse.
 * 
 */
public class MammoCadParseException extends Exception
{
    /**
     * Only wraps a cause, so the original failure is kept as the cause of this exception.
     */
    public MammoCadParseException(final Throwable cause)
    {
        super(cause);
    }
}

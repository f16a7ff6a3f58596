package MelvaVo;

/**
 * A preview file cannot be created or read.
 */
public class PreviewException extends Exception
{
    public PreviewException(String message)
    {
        super(message);
    }
    
    public PreviewException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

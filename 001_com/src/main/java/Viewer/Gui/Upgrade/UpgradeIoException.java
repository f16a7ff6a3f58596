package Viewer.Gui.Upgrade;

/** Exception thrown for I/O errors whilst accessing the control file. */
public class UpgradeIoException extends UpgradeException
{
    /**
     * Constructs a upgrade exception with the specified detail message and cause.
     * @param message The detail message.
     * @param cause The cause.
     */
    public UpgradeIoException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}

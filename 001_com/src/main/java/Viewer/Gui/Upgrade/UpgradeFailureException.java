package Viewer.Gui.Upgrade;

/**
 * Thrown when the upgrade control file lacks an entry or holds one that cannot be used.
 */
public class UpgradeFailureException extends UpgradeException
{
	public UpgradeFailureException(String message)
	{
		super(message);
	}

	public UpgradeFailureException(String message, Throwable cause)
	{
		super(message, cause);
	}
}

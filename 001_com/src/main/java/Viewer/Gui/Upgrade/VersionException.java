package Viewer.Gui.Upgrade;

/**
 * Thrown when a version string does not have the form its version class expects.
 */
public class VersionException extends Exception
{
	public VersionException(String message)
	{
		super(message);
	}
}

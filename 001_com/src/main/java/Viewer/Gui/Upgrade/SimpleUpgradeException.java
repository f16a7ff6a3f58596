/*
 * UpgradeException that carries only a message, with no underlying cause.
 */
package Viewer.Gui.Upgrade;

public class SimpleUpgradeException extends UpgradeException
{
	
	public SimpleUpgradeException(String s)
	{
		super(s);
	}
	
}

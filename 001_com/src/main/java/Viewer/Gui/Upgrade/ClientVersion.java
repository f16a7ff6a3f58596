package Viewer.Gui.Upgrade;

import MelvaVo.ViewerInfo;

/**
 * The version of the running viewer, as the upgrade file names it.
 */
public class ClientVersion extends PatternVersion
{
	public ClientVersion() throws VersionException
	{
		super(ViewerInfo.getVersionNumber());
	}
}

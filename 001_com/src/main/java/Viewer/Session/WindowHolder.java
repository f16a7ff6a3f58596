package Viewer.Session;

import Viewer.Gui.Mainframe.ViewerWindow;

/**
 * Up to four windows a session holds, in primary, secondary, tertiary and quaternary slots.
 */
public abstract interface WindowHolder
{
	public abstract void setPrimaryWindow(ViewerWindow window);

	public abstract ViewerWindow getPrimaryWindow();

	public abstract ViewerWindow getSecondaryWindow();

	public abstract ViewerWindow getTertiaryWindow();

	public abstract void setSecondaryWindow(ViewerWindow window);

	public abstract void setTertiaryWindow(ViewerWindow window);

	public abstract ViewerWindow getQuaternaryWindow();
}

package Viewer.Session;

import Viewer.Gui.Mainframe.ViewerFrame2;

/**
 * Up to four windows a session holds, in primary, secondary, tertiary and quaternary slots.
 */
public abstract interface WindowHolder
{
	public abstract void setPrimaryWindow(ViewerFrame2 window);

	public abstract ViewerFrame2 getPrimaryWindow();

	public abstract ViewerFrame2 getSecondaryWindow();

	public abstract ViewerFrame2 getTertiaryWindow();

	public abstract void setSecondaryWindow(ViewerFrame2 window);

	public abstract void setTertiaryWindow(ViewerFrame2 window);

	public abstract ViewerFrame2 getQuaternaryWindow();
}

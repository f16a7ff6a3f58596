/*
 * Access to the frames tied to a session: getters for primary to quaternary windows and setters
 * for the primary, secondary and tertiary ones.
 */
package Viewer.Session;

import Viewer.Gui.Mainframe.ViewingFrame;

public abstract interface WindowHolder
{
	public abstract void setPrimaryWindow(ViewingFrame window);

	public abstract ViewingFrame getPrimaryWindow();

	public abstract ViewingFrame getSecondaryWindow();

	public abstract ViewingFrame getTertiaryWindow();

	public abstract void setSecondaryWindow(ViewingFrame window);

	public abstract void setTertiaryWindow(ViewingFrame window);

	public abstract ViewingFrame getQuaternaryWindow();
}

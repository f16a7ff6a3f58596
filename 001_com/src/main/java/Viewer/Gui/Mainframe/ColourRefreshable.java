/*
 * Callback that ColourRefreshListener invokes after the colour codes have been refreshed.
 */
package Viewer.Gui.Mainframe;

public interface ColourRefreshable {
	void refresh();
}

package Viewer.Gui.ViewingArea;

import java.util.List;

/**
 * Operations the viewing area exposes to its owning frame.
 */
public interface ViewingAreaCallbacks {

	public int swapMonitorViews(int monitorIndex1, int monitorIndex2);
	public void updateViews();
	public List getViewsFor(SeriesDataMediator series);
	public void dispose();
	public void refreshGrid();

}

package Viewer.Gui.ViewingArea;

import java.util.List;

/**
 * What a series view leaves to the state chosen for its dataset (key images or a plain series).
 */
public interface ViewingAreaCallbacks {

	public int countAdjacent(int viewCount, int selectedIndex);
	public void initialize();
	public void activate();
	public List getViews(SeriesDataMediator series);
	public void dispose();

}

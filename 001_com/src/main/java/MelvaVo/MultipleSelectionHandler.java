/*
 * Contract for toggling, querying, saving and restoring a multiple selection of series views;
 * MultipleSelectionManager implements it.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.SeriesView;

import com.google.common.collect.ImmutableSet;

public interface MultipleSelectionHandler {

	public boolean toggleMultipleSelection(SeriesView s);

	public boolean hasMultipleSelection();
	
	public void saveMultipleSelection();
	public void restoreMultipleSelection();
	
	public boolean isPartOfMultipleSelection(SeriesView s);

	public ImmutableSet getSelectedSeriesViews(); 


}

/*
 * Keeps the set of selected SeriesViews for one ViewingFrame and announces each change with a
 * FrameViewAreaEvent. Image-view events reset the selection unless the active view is already in
 * it. Viewing-area panel events always reset it. After a reset, the selection holds only the
 * active view. saveMultipleSelection and restoreMultipleSelection carry the selection over by grid
 * position, not by view object.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.FrameViewAreaEvent;
import Viewer.Event.ImageViewHashEvent;
import Viewer.Event.ViewingAreaPanelEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingGridElement;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * This class keeps state for a multiple selection of series views.
 */
public class MultipleSelectionManager implements MultipleSelectionHandler {

	/**
	 * Weak keys, so a view no longer referenced elsewhere drops out without an explicit remove.
	 */
	private final Set selectedViews = Collections.newSetFromMap(new WeakHashMap<SeriesView, Boolean>());
	/**
	 * Holds positions, so restore can match views that were replaced at the same grid slot.
	 */
	private final Set savedSelection = new HashSet();

	private final EventListener selectionListener;
	private final EventListener resetListener;
	private final ViewingFrame mainframe;


	public MultipleSelectionManager(ViewingFrame mainframe) {
		this.mainframe = mainframe;

		selectionListener = new OwnerSelectionListener(this);
		resetListener = new OwnerResetListener(this);

		// ImageViewHashEvent leads to resetSelection(false), and ViewingAreaPanelEvent to
		// resetSelection(true).
		this.mainframe.addEventListener(ImageViewHashEvent.class, selectionListener);
        this.mainframe.addEventListener(ViewingAreaPanelEvent.class, resetListener);
	}

	@Override
	public boolean isPartOfMultipleSelection(SeriesView s) {
		return selectedViews.contains(s);
	}

	@Override
	public boolean toggleMultipleSelection(SeriesView s) {
		if (!isValidSelection(s)) {
			return false;
		}
		boolean selected = !selectedViews.contains(s);
		if (selected) {
			selectedViews.add(s);
		}
		else if (!deselect(s)) {
			return false;
		}
		logSelection();
		postSelectionEvent(s);
		return selected;
	}

	private boolean deselect(SeriesView s) {
		// The last remaining view is never removed, so the selection cannot be emptied by
		// toggling.
		if (selectedViews.size() > 1) {
			selectedViews.remove(s);
			// If the removed view held the area's focus, focus moves to image 0 of a view still
			// selected. The iteration order of the weak set decides which one.
			if (s == s.getViewingArea().getSelectedSeriesView()) {
				SeriesView s1 = firstSelectedView();
				s1.getViewingArea().selectImage(s1.getPosition(), 0);
			}
			return true;
		}
		return false;
	}

	@Override
	public ImmutableSet getSelectedSeriesViews() {
		return ImmutableSet.copyOf(selectedViews);
	}

	@Override
	public boolean hasMultipleSelection() {
		return getSelectedSeriesViews().size() > 1;
	}

	private void logSelection() {
		if (selectedViews.size() < 2) {
			return;
		}
		StringBuilder builder = new StringBuilder("The multiple selection series view group is: ");
		for (Iterator iter = selectedViews.iterator(); iter.hasNext();) {
			SeriesView view = (SeriesView) iter.next();
			builder.append(view).append(", ");
		}
		// Drops the trailing ", " left by the loop.
		builder.setLength(builder.length() - 2);
		builder.append(" the current series view is ").append(getCurrentSeriesView());
		DebugUtilities.printTrace(builder.toString());
	}

	void resetSelection(boolean force) {
		// isReset is true when the active view is outside the selection. A non-forced reset
		// returns when the active view is already selected.
		boolean isReset = !isPartOfMultipleSelection(getCurrentSeriesView());
		if (!force && !isReset) {
			return;
		}
		boolean restSeriesViews = selectedViews.size() > 1;
		selectedViews.clear();
		// A null view in the event signals the cleared state before the active view is added back.
		postSelectionEvent(null);
		if (restSeriesViews) {
			DebugUtilities.printTrace("The multiple selection series view group has been reset");
		}
		// Re-adds the active view, so a reset from {A, B} with active view C leaves {C}.
		toggleMultipleSelection(getCurrentSeriesView());
	}

	private void postSelectionEvent(SeriesView s) {
		mainframe.fireEvent(new FrameViewAreaEvent(mainframe, s));
	}

	private SeriesView getCurrentSeriesView() {
		return mainframe.getActiveImageSet();
	}

	private boolean isValidSelection(SeriesView s) {
		return s != null;
	}

	private SeriesView firstSelectedView() {
		return (SeriesView) selectedViews.iterator().next();
	}

	
	
	@Override
	public void saveMultipleSelection(){
		// Overwrites any earlier save.
		savedSelection.clear();
		// save the multiple selection
		for (Iterator iter = selectedViews.iterator(); iter.hasNext();) {
			SeriesView saved = (SeriesView)iter.next();
			savedSelection.add(saved.getPosition());
		}
		
	}
	
	@Override
	public void restoreMultipleSelection(){
		ViewingGridElement[] elements = mainframe.getViewingArea().getViewingElements();

		// Adds matching views to the current selection without clearing it, firing one event per
		// view added.
		for(ViewingGridElement element : elements){
			SeriesView test = element.getSeriesView();
			if (savedSelection.contains(test.getPosition())){
				selectedViews.add(test);
				postSelectionEvent(test);
			}
		}
		
		
	}
}

package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesNavigator;
import Viewer.Handler.AbstractActionHandler;
import Viewer.Imaging.Dataset.ImageSortMode;
import Viewer.Imaging.Dataset.ReverseImageStackSorter;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Toggles reverse ordering while keeping the underlying sort mode.
 */
final class ReverseSortHandler extends AbstractActionHandler {

	final BaseViewerFrame mainframe;

	ReverseSortHandler(final BaseViewerFrame frame) {
		mainframe = frame;
	}

	@Override
	public void executeAction(final ActionEvent event) {
		final ImageView activeView = mainframe.getActiveImageView();
		if (activeView == null) {
			return;
		}
		// Reads the checkbox state from the action, so it reflects the toggle that triggered this
		// event.
		final Boolean isReverseSortOn = (Boolean) mainframe.getOrCreateAction("STACK-REVERSE-SORT")
															   .getValue(Action.SELECTED_KEY);
		ImageSortMode sorter = activeView.getSliceLayout().getSortMode();
		// if it's already a reverse sorter, i want to get the wrapped sorter so i
		// can wrap it again if necessary...
		if (sorter instanceof ReverseImageStackSorter) {
			// Unwrap first so toggling never nests one reverse sorter inside another.
			sorter = ((ReverseImageStackSorter) sorter).getInnerSorter();
		}
		// and now apply the appropriate one to the active image view
		SeriesNavigator.applyPresentation(activeView, isReverseSortOn.booleanValue() ? new ReverseImageStackSorter(sorter) : sorter);
	}
}

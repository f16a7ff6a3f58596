/*
 * Action handler that applies the sort mode stored in ToolsMenu.SORT_ORDERS under the event's
 * action command to the active image view, and does nothing when no view is active.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesNavigator;
import Viewer.Handler.AbstractActionHandler;
import Viewer.Imaging.Dataset.ImageSortMode;

import java.awt.event.ActionEvent;

final class SortHandler extends AbstractActionHandler {

	final BaseViewerFrame mainframe;

	SortHandler(final BaseViewerFrame frame) {
		mainframe = frame;
	}

	@Override
	public void executeAction(final ActionEvent event) {
		final ImageView activeView = mainframe.getActiveImageView();
		if (activeView == null) {
			return;
		}
		SeriesNavigator.applyPresentation(activeView, (ImageSortMode)ToolsMenu.SORT_ORDERS.get(event.getActionCommand()));
	}
}

/*
 * Base for key image actions that keep no composer of their own and forward their work to the
 * controller returned by getTargetFrame. finishEditing hands over to that controller.
 * discardChanges flashes the selected image and reports it to the controller's key image session.
 * When getTargetFrame gives null, both methods only log an error.
 */
package Viewer.KeyImage;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Util.Log;

import java.util.Collections;
import java.util.List;

public abstract class AbstractKeyImageAction implements KeyImageComposerCallbacks
{
	private final ViewingFrame viewingFrame;

	public AbstractKeyImageAction(ViewingFrame viewingFrame) {
		this.viewingFrame = viewingFrame;
	}

	/**
	 * This action has no {@link KeyImageComposerFrame} of its own.
	 */
	@Override
	public KeyImageComposerFrame getComposer() {
		return null;
	}

	protected ViewingFrame getViewingFrame() {
		return viewingFrame;
	}

	/**
	 * May return null, in which case callers log an error instead of forwarding.
	 */
	protected abstract KeyImageComposerCallbacks getTargetFrame();

	@Override
	public List getKeyImages() {
		return Collections.EMPTY_LIST;
	}

	@Override
	public void finishEditing() {
		KeyImageComposerCallbacks controller = getTargetFrame();
		if (controller != null) {
			controller.finishEditing();
		}
		else {
			Log.error("Unable to show Key Image Frame matching " + viewingFrame.getFrameContext().getWorkflowItemId());
		}
	}

	@Override
	public void discardChanges() {
		SeriesView seriesView = viewingFrame.getViewingArea().getSelectedSeriesView();
		// Empty or computed datasets are skipped before any highlight or controller lookup.
		if (seriesView.getDataset().isEmpty() || seriesView.getDataset().isComputed()) {
			return;
		}

		ImageView imageView = seriesView.getSelectedView();
		imageView.flashHighlight();

		KeyImageComposerCallbacks controller = getTargetFrame();
		if (controller != null) {
			controller.getComposer().getKeyImageSession().onImageFlagged(imageView);
		}
		else {
			Log.error(
			    "Unable to add Key Image because the matching KeyImageContoller cannot be found: "
			    + imageView.getSliceDisplay().toString());
		}
	}
}

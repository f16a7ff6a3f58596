/*
 * Image view for the print composer that reaches the composer's frame state through its factory's
 * mainframe stacking session. After each reshape the state applies the film size to this view, and
 * the overlay handler is a composed true-size zoom built from that state.
 */
package Viewer.DicomPrint.Composer;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingAreaHost;
import Viewer.Gui.ViewingArea.ViewingAreaImageFactory;
import Viewer.Imaging.SliceDisplay.TrueSizeZoomOverlay;
import Viewer.Util.ConfigurableValue;

class PrintComposerImageView extends ImageView {

	final PrintComposerViewFactory factory;

	PrintComposerImageView(PrintComposerViewFactory factory,
						   ViewingAreaImageFactory viewingAreaImageFactory, SeriesView seriesView, ViewingAreaHost viewingAreaHost) {
		super(viewingAreaImageFactory, seriesView, viewingAreaHost);

		this.factory = factory;
	}

	@Override
	public void reshape(int x, int y, int width, int height) {
		super.reshape(x, y, width, height);

		// Runs after super.reshape, so the new bounds are already set; the stacking session must
		// be a PrintComposerFrameState or the cast fails.
		PrintComposerFrameState state = (PrintComposerFrameState)factory.mainframe.getStackingSession();
		state.applyFilmSize(this);
	}

	@Override
	protected ConfigurableValue createOverlayHandler() {

		PrintComposerFrameState frameState = (PrintComposerFrameState) factory.mainframe
				.getStackingSession();
		return TrueSizeZoomOverlay.composedZoom(this, frameState);
	}
}

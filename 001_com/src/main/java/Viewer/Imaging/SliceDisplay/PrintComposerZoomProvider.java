/*
 * Derives the zoom value as the print cell width over the view width; a 200-wide cell in a
 * 400-pixel view gives 0.5.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.DicomPrint.Composer.PrintComposerFrameState;
import Viewer.Gui.ViewingArea.ImageView;

class PrintComposerZoomProvider extends ZoomProviderBase
{
	private final ImageView view;
	private final PrintComposerFrameState frameState;

	public PrintComposerZoomProvider(ImageView view, PrintComposerFrameState frameState)
	{
		this.view = view;
		this.frameState = frameState;
	}

	@Override
	protected Double calculateZoom()
	{
		double cellSize = frameState.computeCellSize(view.getContext()).getWidth();
		double viewWidth = view.getWidth();

		// A zero or negative width yields null instead of being divided by.
		return viewWidth <= 0 ? null : cellSize / viewWidth;
	}
}

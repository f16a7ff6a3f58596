/*
 * Viewing-area factory for the print composer that builds series views over the frame state's key
 * image series and image views of type PrintComposerImageView. Each image view gets its own
 * ViewSlotImpl host set to the requested slice, is focusable and starts with its slice overlay
 * hidden. Grid size comes straight from the series view description, not the dataset, and the
 * drag-and-drop source and target listeners are the composer frame's nested types. The mainframe
 * must be a PrintComposerFrame whose stacking session is a PrintComposerFrameState, or the casts
 * fail.
 */
package Viewer.DicomPrint.Composer;

import Viewer.Gui.Mainframe.BaseImageFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewSlotImpl;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingAreaHost;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.KeyImage.KeyImageViewingArea;
import Viewer.Layout.Grid;
import Viewer.Layout.SeriesViewDescription;
import Viewer.MouseHandler.AbstractDragAndDropListener;
import Viewer.MouseHandler.ViewingAreaDragAndDropSourceListener;

public class PrintComposerViewFactory extends KeyImageViewingArea {

	public PrintComposerViewFactory(BaseImageFrame runtime) {

		super(runtime);
	}

	@Override
	protected SeriesView createSeriesView(ViewingArea viewingArea, int column) {
		PrintComposerFrameState state = (PrintComposerFrameState)mainframe.getStackingSession();
		return createSeriesView(viewingArea, column, state.getKeyImageSeries());
	}

	@Override
	public ImageView createImageView(SeriesView seriesView,
									 SeriesViewDescription viewDescription, SliceViewport viewport,
									 int sliceIndex) {

		ViewingAreaHost host = new ViewSlotImpl(viewDescription, viewport);
		host.setSliceIndex(sliceIndex);

		// This factory is passed twice: as the composer factory the view reads its mainframe from,
		// and as its ViewingAreaImageFactory.
		ImageView view = new PrintComposerImageView(this, this, seriesView, host);
		view.setFocusable(true);

        // we do not want to initially show the overlay
        view.getSliceDisplay().setOverlayVisible(false);

		return view;
	}

	@Override
	public Grid createGrid(SeriesViewDescription description, ImageDataset dataset) {

		return new Grid(description.getNumberOfRows(), description.getNumberOfColumns());
	}

	@Override
	public ViewingAreaDragAndDropSourceListener createDragSourceListener(ViewingArea to) {

		return new PrintComposerFrame.PrintComposerDragAndDropSourceListener(to);
	}

	@Override
	public AbstractDragAndDropListener createDragAndDropListener( ViewingArea va ) {
		return new PrintComposerFrame.PrintComposerDragAndDropTargetListener((PrintComposerFrame) mainframe, va);
	}
}

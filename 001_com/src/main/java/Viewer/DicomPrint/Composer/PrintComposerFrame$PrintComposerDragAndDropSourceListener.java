package Viewer.DicomPrint.Composer;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.MouseHandler.ViewingAreaDragAndDropSourceListener;
import Viewer.MouseHandler.ViewingAreaDragAndDropSourceListener$DragSourceType;

import java.awt.datatransfer.Transferable;

/**
 * The source listener monitors the drag source and can filter drags. Only valid images
 * can be dragged to the print composer.
 */
class PrintComposerFrame$PrintComposerDragAndDropSourceListener extends ViewingAreaDragAndDropSourceListener {

	public PrintComposerFrame$PrintComposerDragAndDropSourceListener(final ViewingArea viewingArea) {
		// REQUIRE_VALID_IMAGE lets only valid images start a drag toward the composer.
		super(viewingArea, "Print Composer Frame", ViewingAreaDragAndDropSourceListener$DragSourceType.REQUIRE_VALID_IMAGE);
	}

	@Override
	protected Transferable createTransferable(final ImageView imageView) {
		// Every drag from this source carries one slice in the print composer flavor.
		return new PrintComposerFrame$PrintComposerImageViewTransfer(imageView);
	}
}

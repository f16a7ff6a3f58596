package Viewer.DicomPrint.Composer;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.MouseHandler.AbstractDragAndDropListener;
import Viewer.MouseHandler.DragAndDropFlavors;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;

/**
 * The target listener handles the drop of a dragged image onto the film.
 */
class PrintComposerFrame$PrintComposerDragAndDropTargetListener extends AbstractDragAndDropListener {
	final PrintComposerFrame frame;

	public PrintComposerFrame$PrintComposerDragAndDropTargetListener(final PrintComposerFrame frame, final ViewingArea viewingArea) {
		// Accepts only PRINT_COMPOSER_FLAVOR drops, attached to the film tabs through the shared
		// frame reference.
		super(viewingArea, frame.filmTabs, DragAndDropFlavors.PRINT_COMPOSER_FLAVOR);
		this.frame = frame;
	}

	@Override
	protected boolean handleDrop(final Transferable transferable, final ImageView tabContext, final DropTargetDropEvent dtde) {
		// The flavor filter set in the constructor means the extracted data is always print
		// composer drag data.
		final PrintComposerFrame$PrintComposerDragAndDropData data = (PrintComposerFrame$PrintComposerDragAndDropData) extractData(transferable);
		return frame.getFrameState().acceptDrop(tabContext, data);
	}
}

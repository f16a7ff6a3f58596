package Viewer.DicomPrint.Composer;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.MouseHandler.DragAndDropFlavors;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Carries the data of a dragged image.
 */
class PrintComposerFrame$PrintComposerImageViewTransfer implements Transferable {

	private PrintComposerFrame$PrintComposerDragAndDropData data;

	public PrintComposerFrame$PrintComposerImageViewTransfer(final ImageView view) {
		// The view and slice position are captured when the drag starts, so later changes to the
		// source view are not seen.
		data = new PrintComposerFrame$PrintComposerDragAndDropData(view.getContext(), view.getSliceDisplayModel());
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { DragAndDropFlavors.PRINT_COMPOSER_FLAVOR };
	}

	@Override
	public boolean isDataFlavorSupported(final DataFlavor fl) {
		return DragAndDropFlavors.PRINT_COMPOSER_FLAVOR.equals(fl);
	}

	@Override
	public Object getTransferData(final DataFlavor fl) throws UnsupportedFlavorException, IOException {
		// Compares by identity, while isDataFlavorSupported uses equals(); an equal but different
		// flavor object is rejected here.
		if (fl != DragAndDropFlavors.PRINT_COMPOSER_FLAVOR) {
			throw new UnsupportedFlavorException(fl);
		}
		return data;
	}
}

package Viewer.DicomPrint.Composer;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.MouseHandler.AbstractDragAndDropListener;
import Viewer.MouseHandler.DragAndDropFlavors;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

/**
 * Accepts drops on the film tabs and selects the tab under the cursor while dragging.
 */
class PrintComposerFrame$TabbedPaneDragAndDropTarget extends AbstractDragAndDropListener {
	final PrintComposerFrame frame;

	PrintComposerFrame$TabbedPaneDragAndDropTarget(final PrintComposerFrame frame) {
		// Also handles drops on the tab headers as well as on the film area.
		super(frame.getViewingArea(), frame.filmTabs, DragAndDropFlavors.PRINT_COMPOSER_FLAVOR);
		this.frame = frame;
	}

	@Override
	public void dragOver(final DropTargetDragEvent dtde) {
		// first ensure the appropriate tab is selecetd.
		selectTabAt(dtde.getLocation());
		// now revert to the standard drag over behavior, based on the
		// newly selected tab.
		super.dragOver(dtde);

	}

	private void selectTabAt(final Point location) {
		final int tab = frame.filmTabs.indexAtLocation(location.x, location.y);
		// -1 means the cursor is not over a tab header. The check against the current tab avoids
		// firing redundant tab changes on every drag event.
		if ((tab != -1) && (tab != frame.filmTabs.getSelectedIndex())) {
			frame.filmTabs.setSelectedIndex(tab);
		}
	}

	@Override
	protected boolean handleDrop(final Transferable transferable, final ImageView tabContext, final DropTargetDropEvent dtde) {
		final PrintComposerFrame$PrintComposerDragAndDropData data = (PrintComposerFrame$PrintComposerDragAndDropData) extractData(transferable);
		return frame.getFrameState().acceptDrop(tabContext, data);
	}
}

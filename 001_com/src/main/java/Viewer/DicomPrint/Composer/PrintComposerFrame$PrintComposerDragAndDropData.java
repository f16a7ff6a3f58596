package Viewer.DicomPrint.Composer;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.SliceDisplay.StackPosition;

/**
 * Wraps the various pieces of data required to perform a drag and drop into a Printer.
 * Specifically represents a single slice from a series.
 */
public class PrintComposerFrame$PrintComposerDragAndDropData {
	/**
	 * The dragged slice. Together with the source view, it is what acceptDrop receives when the
	 * image is dropped on a film.
	 */
	private final StackPosition display;
	private final SeriesView view;

	/**
	 * @param view
	 *            The series view the image was dragged from.
	 * @param display
	 *            The stack position of the dragged image.
	 */
	public PrintComposerFrame$PrintComposerDragAndDropData(final SeriesView view, final StackPosition display) {
		this.view = view;
		this.display = display;
	}

	public SeriesView getView() {
		return view;
	}

	public StackPosition getDisplay() {
		return display;
	}
}

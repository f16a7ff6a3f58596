package Viewer.Imaging.Dataset;

import MelvaVo.ReaderPriority;

/**
 * Active image priorities, each mapped to a reader priority; declaration order runs from focused
 * and selected down to normal.
 */
public enum ActiveImageManager$ActiveImagePriority {
	FOCUSED_SELECTED(ReaderPriority.focusedSelectedPriority),
	FOCUSED_NORMAL(ReaderPriority.focusedVisiblePriority),
	SELECTED(ReaderPriority.selectedSeriesPriority), 
	NORMAL(ReaderPriority.visibleSeriesPriority);

	private final ReaderPriority seriesPriority;

	ActiveImageManager$ActiveImagePriority(ReaderPriority seriesPriority) {
		this.seriesPriority = seriesPriority;
	}

	public ReaderPriority getSeriesPriority() {
		return seriesPriority;
	}
}

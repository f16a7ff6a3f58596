/*
 * Runnable that re-applies the preview divider settings; rebuildLayout posts it with invokeLater.
 */
package Viewer.Gui.Mainframe;

class DividerUpdater implements Runnable {
	final PreviewSplitPane splitPane;

	DividerUpdater(PreviewSplitPane splitPane) {
		this.splitPane = splitPane;
	}

	@Override public void run() {
		splitPane.updateDividerFromSettings();
	}
}

/*
 * Re-checks the remove button on every table selection change: it is enabled only when the session
 * user can modify every selected collection.
 */
package Viewer.TeachingFile;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class CollectionSelectionListener implements ListSelectionListener {
	final CollectionsPanel collectionsPanel;
	
	CollectionSelectionListener(final CollectionsPanel collectionsPanel) {
		this.collectionsPanel = collectionsPanel;
	}
	
	@Override
	public void valueChanged(ListSelectionEvent e) {
		collectionsPanel.actionButton.setEnabled(collectionsPanel.canModifyAll());
	}
}

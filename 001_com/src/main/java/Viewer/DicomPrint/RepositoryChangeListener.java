package Viewer.DicomPrint;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * PropertyChangeListener for the repository; persists to disk as soon as there is a change
 */
class RepositoryChangeListener implements PropertyChangeListener {

	final DicomPrintRepositoryStore owner;

	RepositoryChangeListener(DicomPrintRepositoryStore owner) {
		this.owner = owner;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Every property change writes the whole repository to disk; the save result is ignored.
		owner.saveRepository();
	}
}

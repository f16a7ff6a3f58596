/*
 * Background task that sends a collection to the teaching file service and reports the outcome
 * back to the dialog that started it.
 */
package Viewer.TeachingFile;

import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.teachingfile.TeachingCollection;
import com.syrobex.teachingfile.TeachingFileServices;

class SubmitCollectionWorker extends TeachingFileServiceWorker {
	final TeachingCollection collection;
	final SendToPacsDialog dialog;

	SubmitCollectionWorker(
			final SendToPacsDialog dialog, 
			final ViewerSession session, 
			final TeachingCollection collection)
	{
		super(session);
		this.dialog = dialog;
		this.collection = collection;
	}
	
	@Override
	protected Object callService(TeachingFileServices service) throws Exception {
		return service.submitCollection(collection);
	}

	/**
	 * Cancelling does nothing here, so the dialog stays open with its collection unchanged.
	 */
	@Override
	public void handleCancel() {
	}

	@Override
	public void handleSuccess(Object value) {
		// Only on success are the form values written onto the dialog's own collection, before the
		// dialog closes.
		dialog.applyTo(dialog.collection);
		dialog.dispose();
	}

	@Override
	public void handleException(Exception exception) {
		dialog.showSubmitError(getErrorMessage(exception, "Error saving case."), exception);
	}
}

/*
 * Listener for one AutomaticLogFileUploader task. handleSuccess records the Boolean result.
 * handleFinally clears the in-progress flag, marks the feature idle, hides the dialog and resets
 * the progress model. It then sets the "Should Upload Logs" preference from the outcome.
 */
package MelvaVo;

import Viewer.Preferences.SystemPreferenceStore;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

class UploadCallAdapter extends CallAdapter {
	/**
	 * Stays false if handleSuccess is never called, so an exception counts as a failed upload.
	 */
	private final AtomicBoolean succeeded = new AtomicBoolean(false);
	
	/**
	 * Receives the automatic flag from AutomaticLogFileUploader.createUploadListener.
	 */
	final boolean shouldUploadLogs;
	final AutomaticLogFileUploader uploader;

	UploadCallAdapter(AutomaticLogFileUploader uploader, boolean shouldUploadLogs) {
		this.uploader = uploader;
		this.shouldUploadLogs = shouldUploadLogs;
	}
	
	@Override
	public void handleFinally() {
		uploader.uploadInProgress.set(false);
		uploader.setUploadFeatureActive(false);
		uploader.hideUploadDialog();
		uploader.progressModel.resetProgressMeterModel();

		boolean uploadSucceeded = succeeded.get(); 
		if (!uploadSucceeded) {
			// Upload failed, we want try again next time
			DebugManager.getDefault().printTrace("AutomaticLogFileUploader: Upload failed, setting \"Should Upload Logs\" preference to: true");
			// A failed upload leaves the preference true, so the next call uploads again.
			SystemPreferenceStore.getInstance().setShouldUploadLogs(true);
		} else {
			// Upload succeeded
			DebugManager.getDefault().printTrace("AutomaticLogFileUploader: Upload successfull, setting \"Should Upload Logs\" preference to: " + shouldUploadLogs);
			// After success, an automatic upload keeps the preference true and a manual one sets
			// it false.
			SystemPreferenceStore.getInstance().setShouldUploadLogs(shouldUploadLogs);
		}
	}

	public void setSucceeded(Boolean value) {
		succeeded.set(value);
	}

	@Override
	public void handleSuccess(Object result) {
		setSucceeded((Boolean)result);
	}
}

/*
 * Callable run in the background by AutomaticLogFileUploader. It builds a LogFileUploader from the
 * session's URL, user and session id, with "MelvaVo" as the application name and automaticUpload
 * set to true. It runs the upload against the uploader's shared progressModel. Its Boolean result
 * goes to UploadCallAdapter.handleSuccess.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import java.util.concurrent.Callable;

class UploadCallable implements Callable {
	final ViewerSession session;
	final AutomaticLogFileUploader uploader;
	
	UploadCallable(AutomaticLogFileUploader uploader, ViewerSession currentSession) {
		this.uploader = uploader;
		this.session = currentSession;
	}

	public Boolean doUpload() throws Exception {
		LogFileUploader logFileUploader = new LogFileUploader(
				session.getBaseUrl(),
				session.getUsername(),
				session.getSessionId(),
				ViewerSession.CLIENT_ID,
				"MelvaVo",
				true);
		boolean succeeded = logFileUploader.upload(uploader.progressModel);
		return succeeded;
	}

	@Override
	public Object call() throws Exception {
		return doUpload();
	}
}

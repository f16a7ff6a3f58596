/*
 * A Callable that checks whether the session's server accepts log file uploads, then logs and
 * returns the answer.
 */
package MelvaVo;

import Viewer.Util.Log;

import java.util.concurrent.Callable;

class UploadSupportCheck implements Callable<Boolean> {
	final LogUploadFeature session;
	UploadSupportCheck(LogUploadFeature session){
		this.session = session;
	}
	public Boolean isUploadSupported(){
		boolean isSupported = LogFileUploader.supportsLogUpload(session.getSession().getBaseUrl());
		Log.trace("Uploading Log Files to server is "+(isSupported?"":"*NOT*")+"supported");
		return isSupported;
	}
	@Override
	public Boolean call() throws Exception {
		return isUploadSupported();
	}
}

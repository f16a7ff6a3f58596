/*
 * When the task ends, passes the feature's isStarted value to the callback, whether or not the
 * task succeeded.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.CallAdapter;

class UploadCompletionAdapter extends CallAdapter {
	final ValueChangeListener callback;
	final LogUploadFeature feature;

	UploadCompletionAdapter(LogUploadFeature feature, ValueChangeListener callback) {
		this.feature = feature;
		this.callback = callback;
	}

	@Override
	public void handleFinally() {
		callback.valueChanged(feature.isStarted());
	}
}

/*
 * Callback that calls the feature's current uploader when it receives true, and does nothing on
 * false. The uploader is read at call time, so an uploader assigned after construction is used.
 */
package MelvaVo;

final class UploadTrigger implements ValueChangeListener {
	final LogUploadFeature feature;
	final boolean automatic;

	UploadTrigger(LogUploadFeature feature, boolean automatic) {
		this.feature = feature;
		this.automatic = automatic;
	}

	@Override
	public void valueChanged(boolean supported) {
		if (!supported) {
			return;
		}

		feature.getUploader().uploadLogs(automatic);
	}
}

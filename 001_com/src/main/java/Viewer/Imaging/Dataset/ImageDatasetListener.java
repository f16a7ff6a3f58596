/*
 * Callbacks a dataset raises for image updates, loads, dataset changes, errors and completion.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

public interface ImageDatasetListener {
	void onImageUpdated(ImageUpdateEvent event);
	void onDatasetChanged();
	void onError(Throwable error);
	void onComplete();
	void onImageLoaded(ImageId imageId, boolean success);
}

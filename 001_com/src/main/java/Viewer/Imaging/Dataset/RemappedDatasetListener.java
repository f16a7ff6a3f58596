/*
 * Relays source dataset events to its RemappedDataset: errors, and image updates that carry no id
 * or an id the mapping holds as a target. Load, change and completion events are dropped.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

class RemappedDatasetListener implements ImageDatasetListener {
	final RemappedDataset owner;
	
	RemappedDatasetListener(RemappedDataset owner) {
		this.owner = owner;
	}

	@Override
	public void onImageUpdated(ImageUpdateEvent event) {
		ImageId imageId = event.getImageId();
		if (imageId == null) {
			owner.onSourceImageChanged(null);
		} else if (owner.getIndexMap().hasTarget(imageId)){
			owner.onSourceImageChanged(owner.getIndexMap().getSource(imageId));
		}
	}

	@Override
	public void onImageLoaded(ImageId imageId, boolean priority) {
		// Don't care		
	}

	@Override
	public void onDatasetChanged() {
		// Don't care		
	}

	@Override
	public void onError(Throwable cause) {
		owner.getEventDispatcher().fireError(cause);
	}

	@Override
	public void onComplete() {
		// Don't care
	}
}

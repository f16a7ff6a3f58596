/*
 * Runnable that asks the tracker reached through the listener to remove the image from the
 * listener's dataset.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

class ImageUpdateTask implements Runnable {
	final ImageId imageId;
	final AsyncImageListener owner;
	
	ImageUpdateTask(AsyncImageListener owner, ImageId imageId) {
		this.owner = owner;
		this.imageId = imageId;
	}

	@Override
	public void run() {
	    owner.owner.removeImage(owner.series, imageId);
	}
}

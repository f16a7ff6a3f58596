/*
 * When run, scrolls the view's navigator to one study through ThumbnailsView.scrollToImage, which
 * soft-pins that study.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.Study2;

class ThumbnailSelectTask implements Runnable {
	final ThumbnailController owner;
	final ThumbnailsView view;
	final Study2 image;

	ThumbnailSelectTask(ThumbnailController owner, ThumbnailsView view, Study2 image) {
		this.owner = owner;
		this.view = view;
		this.image = image;
	}

	@Override
	public void run() {
		view.scrollToImage(image);
	}
}

/*
 * Runnable that ThumbnailProviderSupplier runs on the event dispatch thread. It stores the built
 * settings in the shared array's first slot for the waiting caller.
 */
package com.syrobex.viewer.thumbnails;

import com.syrobex.viewer.thumbnails.provider.ColourMapSettings;

class ThumbnailProviderTask implements Runnable {

	final ColourMapSettings[] result;

	private final ThumbnailProviderSupplier owner;

	ThumbnailProviderTask(ThumbnailProviderSupplier owner, ColourMapSettings[] result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void run() {
		result[0] = this.owner.createProvider();
	}

}

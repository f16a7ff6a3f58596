/*
 * Callbacks that report a stale render, a new image, or a rendering failure.
 */
package com.syrobex.volumerendering.lib.client;

public interface ImageAsyncRenderListener {

	void renderIsStale();
	void newImageAvailable();
	void renderException(VolumeRenderingException exception);

}

/*
 * No-argument callback registered through PaintableThumbnail.addRefreshListener.
 */
package com.syrobex.viewer.thumbnails;

public interface ThumbnailRefreshListener {

	void onChange();

}

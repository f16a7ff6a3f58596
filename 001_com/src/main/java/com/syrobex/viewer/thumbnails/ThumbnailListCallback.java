/*
 * Callback that is handed a list of series as a raw List.
 */
package com.syrobex.viewer.thumbnails;

import java.util.List;

public interface ThumbnailListCallback {
	void receiveList(List seriesList);
}

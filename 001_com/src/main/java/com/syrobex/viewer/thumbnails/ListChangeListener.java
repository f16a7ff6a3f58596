package com.syrobex.viewer.thumbnails;

import java.util.List;

/**
 * Told of the new list of titled study elements each time the thumbnail panels change.
 */
public interface ListChangeListener {
	void onListChanged(List list);
}

/*
 * Asks for the order with a given id to be prefetched. NULL_INSTANCE accepts every request and
 * does nothing.
 */
package com.syrobex.rwl.util;

import com.syrobex.datamodels.worklist.WorkflowItemId;

public interface ImagePrefetchProvider {
	public void prefetch( WorkflowItemId worklistId );

	public static ImagePrefetchProvider NULL_INSTANCE = new ImagePrefetchProvider() {
		public void prefetch( WorkflowItemId worklistId ) {
			// do nothing
		}
	};
}

/*
 * Prefetches an order by handing the viewer system's prefetchOrder call, wrapped in a Runnable, to
 * EventQueueUtilities.invokeNowOrLater, which decides when it runs.
 */
package com.syrobex.rwl.util;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.worklist.integration.ViewerSystem;

public class GenericImagePrefetchProvider implements ImagePrefetchProvider
{
	final ViewerSystem mViewerSystem;

	public GenericImagePrefetchProvider( ViewerSystem viewerSystem )
	{
		mViewerSystem = viewerSystem;
	}

	public void prefetch( final WorkflowItemId worklistId )
	{
		EventQueueUtilities.invokeNowOrLater( new Runnable(){
			public void run() {
				mViewerSystem.prefetchOrder( worklistId );
			}
		});
	}
}

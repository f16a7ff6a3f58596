/*
 * Matches ids still pending in the given task, checking its live set on each call.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

import org.apache.commons.collections.Predicate;

class PendingImagePredicate implements Predicate
{
	final ImageReadTask task;
	
	PendingImagePredicate(ImageReadTask task) {
		this.task = task;
	}
	
	@Override
	public boolean evaluate(Object object)
	{
		ImageId id = (ImageId)object;
		
		return task.pendingImages.contains(id);
	}
}

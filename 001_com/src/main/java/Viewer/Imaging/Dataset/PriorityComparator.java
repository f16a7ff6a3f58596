/*
 * Orders prioritized images for the manager. Series reader priorities decide first, and only a tie
 * falls through to the manager's image comparator. That comparator field is read on each call, so
 * a later change to it takes effect.
 */
package Viewer.Imaging.Dataset;

import MelvaVo.ReaderPriority;

import java.util.Comparator;

/** Comparator that orders requests by:
 * 1. Reader priority
 * 2. The manager's image comparator
 */
class PriorityComparator implements Comparator {

	final ActiveImageManager manager;
	
	PriorityComparator(ActiveImageManager manager) {
		this.manager = manager;
	}

	public int compareRequests(PrioritizedImage pimage1, PrioritizedImage pimage2) {
		ReaderPriority priority1 = pimage1.getPriority().getSeriesPriority();
		ReaderPriority priority2 = pimage2.getPriority().getSeriesPriority();
		int result = ReaderPriority.PRIORITY_ORDER.compare(priority1, priority2);
		if (result == 0) {
			result = manager.comparator.compare(pimage1.getImageId(), pimage2.getImageId());
		}
		return result;
	}
        
    @Override
    public int compare(Object object1, Object object2) {
        // Raw Comparator: any element that is not a PrioritizedImage throws ClassCastException.
        return compareRequests((PrioritizedImage) object1, (PrioritizedImage) object2);
    }
}

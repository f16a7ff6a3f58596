/*
 * Keeps, per owner, the latest request for a set of images at a priority, and derives from all
 * requests one ordered set of active image ids. Each register, unregister or clearAll changes the
 * requests and then rebuilds that set from scratch. Every (image, priority) pair from every
 * request is sorted with a PriorityComparator and added in that order, so an image asked for by
 * several owners keeps only its earliest sorted position. isActive, getActiveImages and
 * findMinDistance read the derived set, while isPinned reads the raw requests; state access is
 * synchronized on the manager.
 */
package Viewer.Imaging.Dataset;

import MelvaVo.ReaderPriority;
import com.syrobex.lib.imaging.ImageId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActiveImageManager {
    /**
     * Shared default for every new manager; setComparator replaces it on one instance only.
     */
    private static Comparator defaultComparator = new SeriesHeaderIndexComparator();

    Comparator comparator = defaultComparator;
    /**
     * Maps each owner to its ImageRequest; a new register for the same owner overwrites the old
     * entry rather than merging with it.
     */
    private final Map priorities = new HashMap();
    /**
     * Insertion-ordered, so iteration follows the sorted order built in updateActiveImages, and a
     * repeated id is dropped.
     */
    private final Set activeImages = new LinkedHashSet();

    public synchronized void setComparator(Comparator comp) {
        comparator = comp;
    }

    public synchronized void clearAll() {
        priorities.clear();
        updateActiveImages();
    }

    /**
     * An owner with no request matches only an empty image set, so an unknown owner asked about
     * nothing gives true; otherwise the sets must be equal and the priority the same constant.
     */
    synchronized boolean hasMatchingEntry(Object owner, Set<ImageId> images, ActiveImageManager.ActiveImagePriority priority) {
        ImageRequest data = (ImageRequest) priorities.get(owner);
        if (data == null) {
            return images.size() == 0;
        }
        
        return data.getImages().equals(images) && data.getPriority() == priority;
    }

    public synchronized void register(Object owner, Set<ImageId> images, ActiveImageManager.ActiveImagePriority priority, boolean forceLoad) {
        priorities.put(owner, new ImageRequest(images, priority, forceLoad));
        updateActiveImages();
    }

    public synchronized void unregister(Object owner) {
        priorities.remove(owner);
        updateActiveImages();
    }

    private synchronized void updateActiveImages() {
        List sortedEntries = buildSortedEntries();
        // Cleared and refilled in place, which is why getActiveImages hands out a copy.
        activeImages.clear();
        Iterator iter = sortedEntries.iterator();
        while (iter.hasNext()) {
            PrioritizedImage nextValue = (PrioritizedImage) iter.next();
            activeImages.add(nextValue.getImageId());
        }
    }

    private List buildSortedEntries() {
        List sortedList = new ArrayList();
        for (Iterator listIter = priorities.values().iterator(); listIter.hasNext();) {
            ImageRequest data = (ImageRequest) listIter.next();
            ActiveImageManager.ActiveImagePriority priority = data.getPriority();
            for (Iterator idIter = data.getImages().iterator(); idIter.hasNext();) {
                ImageId imageId = (ImageId) idIter.next();
                sortedList.add(new PrioritizedImage(imageId, priority));
            }
        }
        // Sorting happens before the ids enter the set, so the first occurrence of an id, the one
        // that sorts earliest, fixes its position.
        Collections.sort(sortedList, createComparator());
        return sortedList;
    }

    /**
     * Returns a new PriorityComparator built around this manager on every call.
     */
    public Comparator createComparator() {
        return new PriorityComparator(this);
    }

    public synchronized List getActiveImages() {
        return new ArrayList(activeImages);
    }

    public synchronized boolean isActive(ImageId id) {
        return activeImages.contains(id);
    }
    
    public synchronized boolean isPinned(ImageId id) {
        for(Iterator iter = priorities.values().iterator(); iter.hasNext();) {
            ImageRequest each = (ImageRequest)iter.next();
            // An id is pinned when at least one owner registered it with forceLoad true, whatever
            // the priority and whether or not it is active.
            if (each.isForced() && each.getImages().contains(id)) {
                return true;
            }
        }
        return false;
    }

    public synchronized int findMinDistance(ImageId target, ImageIdComparator comp) {
        // With no active images the result stays Integer.MAX_VALUE/2; otherwise it is the smallest
        // value compareImages gives between the target and any active id.
        int distance = Integer.MAX_VALUE/2;
        for(Iterator iter = activeImages.iterator(); iter.hasNext();) {
            ImageId each = (ImageId)iter.next();
            int currentDistance = comp.compareImages(target, each);
            if (currentDistance < distance) {
                distance = currentDistance;
            }
        }
        return distance;
    }

    /** Same as {@link #hasMatchingEntry}: whether the owner's current request is exactly this one. */
    public synchronized boolean isScheduled(Object owner, Set<ImageId> images, ActiveImageManager.ActiveImagePriority priority) {
        return hasMatchingEntry(owner, images, priority);
    }

    /** Same as {@link #register}. */
    public void schedule(Object owner, Set<ImageId> images, ActiveImageManager.ActiveImagePriority priority, boolean forceLoad) {
        register(owner, images, priority, forceLoad);
    }

    /** Same as {@link #findMinDistance}. */
    public int getRequestDistance(ImageId target, ImageIdComparator comp) {
        return findMinDistance(target, comp);
    }

    /** Same as {@link #getActiveImages()}. */
    public List getImageIds() {
        return getActiveImages();
    }

    /** Same as {@link #getActiveImages()}. */
    public List getImages() {
        return getActiveImages();
    }

    /** The active image ids in priority order, for debug dumps. */
    public synchronized String describe() {
        return activeImages.toString();
    }

    /**
     * Four request levels, each tied to one ReaderPriority constant that getSeriesPriority
     * exposes.
     */
    public enum ActiveImagePriority {
    	FOCUSED_SELECTED(ReaderPriority.focusedSelectedPriority),
    	FOCUSED_NORMAL(ReaderPriority.focusedVisiblePriority),
    	SELECTED(ReaderPriority.selectedSeriesPriority), 
    	NORMAL(ReaderPriority.visibleSeriesPriority);

    	private final ReaderPriority seriesPriority;

    	ActiveImagePriority(ReaderPriority seriesPriority) {
    		this.seriesPriority = seriesPriority;
    	}

    	public ReaderPriority getSeriesPriority() {
    		return seriesPriority;
    	}
    }
}

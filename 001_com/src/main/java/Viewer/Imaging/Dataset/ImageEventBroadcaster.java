/*
 * Fans image dataset events out to registered ImageDatasetListener instances and keeps every error
 * it is asked to report. Each fire method copies the listeners under the broadcaster's lock, then
 * calls them outside it, so a listener may add or remove listeners while being notified without
 * disturbing the loop. A Throwable from one listener is logged through DebugManager and the
 * remaining listeners are still called. The short methods at the end build events or forward to
 * these fire methods under other names.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ImageEventBroadcaster {
    /**
     * A HashSet, so notification order is unspecified and adding the same listener twice keeps one
     * entry.
     */
    private final HashSet listeners = new HashSet();
    /**
     * Grows with every fireError and is never trimmed; getErrors returns a copy.
     */
    private final List errors = new LinkedList();
    
    public synchronized void addListener(ImageDatasetListener listener) {
        listeners.add(listener);
    }
    
    public synchronized void removeListener(ImageDatasetListener listener) {
        listeners.remove(listener);
    }
    
    public synchronized void removeAllListeners() {
    	listeners.clear();
    }
    
    /**
     * The fire methods iterate this copy, not the live set.
     */
    private synchronized List copyListeners() {
    	return Collections.unmodifiableList(new ArrayList(listeners));
    }

    public void fireImageUpdated(ImageId id) {
        fireImageUpdateEvent(new ImageUpdateEvent(id));
    }

    public void fireImageUpdateEvent(ImageUpdateEvent event) {
        for (Iterator iter = copyListeners().iterator(); iter.hasNext();) {
        	try {
        		ImageDatasetListener listener = (ImageDatasetListener)iter.next();
        		listener.onImageUpdated(event);
        	} 
        	catch (Throwable e) { 
        		DebugManager.getDefault().printException(e.toString(), e);
        	}
        }
    }

    public void fireError(Throwable error) {
        synchronized (this) {
            // The error is recorded before any listener runs, so it is kept even if every listener
            // throws.
            errors.add(error);
        }
        for (Iterator iter = copyListeners().iterator(); iter.hasNext();) {
        	try {
        		ImageDatasetListener listener = (ImageDatasetListener)iter.next();
        		listener.onError(error);
        	} 
        	catch (Throwable e) {
        		DebugManager.getDefault().printException(e.toString(), e);
        	}
        }
    }

    public synchronized List getErrors() {
        return new ArrayList(errors);
    }

    /**
     * Delivered to listeners as onComplete.
     */
    public void fireStateChanged() {
    	for (Iterator iter = copyListeners().iterator(); iter.hasNext();) {
        	try {
        		ImageDatasetListener listener = (ImageDatasetListener)iter.next();
        		listener.onComplete();
        	} 
        	catch (Throwable e) { 
        		DebugManager.getDefault().printException(e.toString(), e);
        	}
        }
    }

    /**
     * Delivered to listeners as onDatasetChanged.
     */
    public void fireBufferChanged() {
		for (Iterator iter = copyListeners().iterator(); iter.hasNext();) {
        	try {
        		ImageDatasetListener listener = (ImageDatasetListener)iter.next();
        		listener.onDatasetChanged();
        	} 
        	catch (Throwable e) { 
        		DebugManager.getDefault().printException(e.toString(), e);
        	}
        }
    }

    /**
     * Delivered to listeners as onImageLoaded with the given flag.
     */
    public void fireImageStatusChanged(ImageId imageId, boolean valid) {
 		for (Iterator iter = copyListeners().iterator(); iter.hasNext();) {
        	try {
        		ImageDatasetListener listener = (ImageDatasetListener)iter.next();
        		listener.onImageLoaded(imageId, valid);
        	} 
        	catch (Throwable e) { 
        		DebugManager.getDefault().printException(e.toString(), e);
        	}
        }
    }

    /** The names callers use for sending an update event. */
    public void dispatch(ImageUpdateEvent event) {
        fireImageUpdateEvent(event);
    }

    public void fire(ImageUpdateEvent event) {
        fireImageUpdateEvent(event);
    }

    public void fireEvent(ImageUpdateEvent event) {
        fireImageUpdateEvent(event);
    }

    public void fireImageUpdated(ImageUpdateEvent event) {
        fireImageUpdateEvent(event);
    }

    public void fireImageChanged(ImageId id) {
        fireImageUpdated(id);
    }

    /** Tells that the image's pixels are now in the cache. */
    public void cache(ImageId id) {
        // Uses UNKNOWN cause and CACHED cache state, unlike fireImageUpdated(ImageId), which uses
        // the one-argument event constructor.
        fireImageUpdateEvent(new ImageUpdateEvent(id, ImageUpdateCause.UNKNOWN, ImageUpdateEvent.ImageCacheState.CACHED));
    }

    /** Tells that the image's viewed status was checked (viewed true when it has just been marked viewed). */
    public void notifyViewed(ImageId id, boolean viewed) {
        fireImageUpdated(id);
    }

    /** The names callers use for recording an error. */
    public void dispatch(Throwable error) {
        fireError(error);
    }

    public void fire(Throwable error) {
        fireError(error);
    }

    public void recordException(Throwable error) {
        fireError(error);
    }

    public void fireComplete() {
        fireStateChanged();
    }

    public void fireImageLoaded(ImageId id) {
        // Same effect as fireImageStatusChanged(id, true).
        for (Iterator iter = copyListeners().iterator(); iter.hasNext();) {
            try {
                ((ImageDatasetListener) iter.next()).onImageLoaded(id, true);
            } catch (Throwable e) {
                DebugManager.getDefault().printException(e.toString(), e);
            }
        }
    }
}

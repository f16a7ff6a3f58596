/*
 * Keeps a snapshot of image counts keyed by accession number, filled in the background from a
 * wrapped provider and read synchronously by callers. refresh hands the work to a LastInExecutor,
 * so when several refreshes are requested while one is running, only the newest pending request
 * runs next. refreshPrivate queries the wrapped provider, rebuilds the map and swaps it in under
 * mLock, or records a FeatureUnavailableException. The getters then answer from the snapshot or
 * throw while a failure is recorded, and every refresh that ends normally or with that exception
 * notifies the listener on the Swing event thread.
 */
package com.syrobex.rwl.workflow.factories;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.util.ImageCountListener;
import com.syrobex.rwl.util.LocalImageCountProvider;
import com.syrobex.worklist.workflow.FeatureUnavailableException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.SwingUtilities;

public class CachedLocalImageCountProvider implements LocalImageCountProvider {
    private final Object mLock = new Object();
    /**
     * Keyed by accession number string rather than by WorklistOrder, so a lookup matches any order
     * object with the same accession number; each refresh replaces the map instead of changing it.
     */
    private Map mImageCountMap = new HashMap();
    private final LocalImageCountProvider mImageCountProvider;
    private final LastInExecutor mLastInExecutor = new LastInExecutor();
    ImageCountListener mImageCountListener;
    /**
     * Set by a failed refresh and cleared by the next successful one; while it is set, both
     * getters throw instead of reading the snapshot.
     */
    private FeatureUnavailableException mFeatureUnavailableException = null;

    
    public CachedLocalImageCountProvider(final LocalImageCountProvider imageCountProvider) {
        mImageCountProvider = imageCountProvider;
    }

    /**
     * The set is read later on a worker thread; if refresh is called again before this task
     * starts, this request is dropped in favour of the newer one.
     */
    public void refresh(final Set orders) {
        mLastInExecutor.execute(new Runnable() {
            public void run() {
                refreshPrivate(orders);
            }
        });
    }

    @SuppressWarnings("unchecked")
    void refreshPrivate(Set orders) {
        try {
            // An empty set skips the wrapped provider and yields an empty snapshot, so every later
            // lookup returns -1.
            Map imageCountMap = orders.isEmpty() ? Collections.emptyMap() : mImageCountProvider.getImageCounts(orders);

            Map newImageCountMap = new HashMap();
            for (Iterator iterator = imageCountMap.entrySet().iterator(); iterator.hasNext();) {
                Entry entry = (Entry) iterator.next();
                // Re-keys by accession number; two orders sharing an accession number collapse
                // into one entry, and the one iterated last wins.
                newImageCountMap.put(((WorklistOrder) entry.getKey()).getAccessionNumber(), entry.getValue());
            }
            
            synchronized (mLock) {
                mImageCountMap = newImageCountMap;
                // A success clears an earlier failure so the getters work again.
                mFeatureUnavailableException = null;
            }
        } catch (FeatureUnavailableException fue) {
            synchronized (mLock) {
                mFeatureUnavailableException = fue;
            }
        }
        // Reached after both success and FeatureUnavailableException, so the listener hears about
        // either outcome; any other exception skips it.
        fireListener();
    }

    private void fireListener() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The listener is read when the event thread runs this, so one set after the
                // refresh still gets the call, and a null listener means nothing happens.
                if (mImageCountListener != null) {
                    mImageCountListener.imageCountRefreshed();
                }                        
            }
        });
    }
    
    @Override
    public Integer getImageCount(WorklistOrder worklistOrder) throws FeatureUnavailableException {
        if (mFeatureUnavailableException != null) {
            // Throws a new exception built from the stored one rather than the stored instance
            // itself.
            throw new FeatureUnavailableException(mFeatureUnavailableException);
        } else {
            
            synchronized (mLock) {
                return getImageCountFromMap(mImageCountMap, worklistOrder);
            }
        }
        
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map getImageCounts(Set worklistOrders) throws FeatureUnavailableException {
        if (mFeatureUnavailableException != null) {
            throw new FeatureUnavailableException(mFeatureUnavailableException);
        } else {
            synchronized (mLock) {
                // Keyed by the caller's own order objects, although the snapshot is keyed by
                // accession number.
                Map imageCountMap = new HashMap();  //Integer, by WorklistOrder
                for (Iterator iterator = worklistOrders.iterator(); iterator.hasNext();) {
                    WorklistOrder worklistOrder = (WorklistOrder) iterator.next();                    
                    imageCountMap.put(worklistOrder, getImageCountFromMap(mImageCountMap, worklistOrder));                    
                }                

                return imageCountMap;
            }
        }
    }

    private static Integer getImageCountFromMap(Map imageCountsByAccessionNumber, WorklistOrder worklistOrder) {
        Integer count = (Integer) imageCountsByAccessionNumber.get(worklistOrder.getAccessionNumber());
        if (count == null) {
            // -1 marks an order with no cached count, for example one not in the set passed to the
            // last refresh.
            count = -1;
        }
        return count;
    }

    public void setImageCountListener(ImageCountListener imageCountListener) {
        mImageCountListener = imageCountListener;
    }
}

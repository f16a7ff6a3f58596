/*
 * Computes local image counts for worklist orders by asking a ViewerSystem. Each order's requested
 * procedures become keys of the form accession number, '^', requested procedure id; the whole key
 * set for all orders goes to the viewer system in a single call. A Transformer then sums the
 * returned per-key counts back into one count per order. If building keys or the viewer call fails
 * with IllegalArgumentException or IOException, the error is logged and every order gets -1;
 * getImageCount is a one-order wrapper over getImageCounts.
 */
package com.syrobex.rwl.workflow.factories;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.util.LocalImageCountProvider;
import com.syrobex.worklist.integration.ViewerSystem;
import com.syrobex.worklist.workflow.FeatureUnavailableException;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.Transformer;

class MelvaVoLocalImageCountProvider implements LocalImageCountProvider {
    private final ViewerSystem mViewerSystem;

    MelvaVoLocalImageCountProvider(ViewerSystem viewerSystem) {
        mViewerSystem = viewerSystem;
    }

    @SuppressWarnings("unchecked")
    public Map getImageCounts(Set worklistOrders) throws FeatureUnavailableException {
        try {
            // Keys for all orders are built up front, so one order with a blank or '^'-containing
            // id throws here and the whole batch falls through to the -1 default.
            Map localImageCount = mViewerSystem.getLocalImageCount(buildPacsKeySet(worklistOrders));
            return extractImageCountMap(worklistOrders, buildExtractImageCount(localImageCount));
        } catch (IllegalArgumentException e) {
            DebugManager.getDefault().printException("Sent invalid arguments to local image count:", e);
        } catch (IOException e) {
            DebugManager.getDefault().printException("An error occured while retrieving local image count.", e);
        }

        // Reached only after one of the logged exceptions above.
        Map defaultReturn = new HashMap(); // Integer by WorklistOrder
        for(Iterator iterator = worklistOrders.iterator(); iterator.hasNext();) {
            WorklistOrder worklistOrder = (WorklistOrder) iterator.next();
            defaultReturn.put(worklistOrder, -1);
        }

        return defaultReturn;
    }

    public Integer getImageCount(WorklistOrder worklistOrder) throws FeatureUnavailableException {
        // Goes through the batch path with a one-element set, so it gets the same key building and
        // fallback.
        Map imageCountMap = getImageCounts(Collections.singleton(worklistOrder));

        Integer imageCount = (Integer) imageCountMap.get(worklistOrder);
        if (imageCount == null) {
            // Uses the same -1 marker as the failure path when the map holds no entry for the
            // order.
            imageCount = -1;
        }

        return imageCount;
    }

    @SuppressWarnings("unchecked")
    static Map extractImageCountMap(Set worklistOrders, Transformer extractImageCount) {
        Map imageCountMap = new HashMap();  // value is Integer

        for (Iterator iterator = worklistOrders.iterator(); iterator.hasNext();) {
            WorklistOrder worklistOrder = (WorklistOrder) iterator.next();
            imageCountMap.put(worklistOrder, (Integer) extractImageCount.transform(worklistOrder));
        }
        return imageCountMap;
    }

    /**
     * The returned Transformer rebuilds one order's keys and sums their counts from the shared
     * localImageCount map; a bad order yields -1 for that order alone instead of throwing.
     */
    static Transformer buildExtractImageCount(final Map localImageCount) {
        return new Transformer() {
            public Object transform(Object orderObject) {
                try {
                    WorklistOrder worklistOrder = (WorklistOrder) orderObject;
                    Set pacsKeySet = buildPacsKeySet(Collections.singleton(worklistOrder));
                    // Starts at 0, so an order whose keys are all missing from the map reports 0,
                    // not -1.
                    int imageCount = 0;
                    for (Iterator iterator = pacsKeySet.iterator(); iterator.hasNext();) {
                        String pacsKey = (String) iterator.next();
                        Integer singleImageCount = (Integer) localImageCount.get(pacsKey);
                        if (singleImageCount == null) {
                            // A key absent from the viewer's answer adds nothing to the sum.
                            continue;
                        }
                        // Any -1 for one procedure makes the whole order -1 and stops the loop:
                        // counts 3 and 5 give 8, but 3 and -1 give -1.
                        if (singleImageCount == -1) {
                            imageCount = -1;
                            break;
                        } else {
                            imageCount += singleImageCount;             
                        }
                    }
                    return imageCount;
                } catch (IllegalArgumentException e) {
                    DebugManager.getDefault().printException("Got a corrupted WorklistOrder " + orderObject, e);
                    return -1;
                }
            }
        };
    }

    @SuppressWarnings("unchecked")
    static Set buildPacsKeySet(Set worklistOrders) throws IllegalArgumentException {
        // A set, so identical keys from different orders are sent to the viewer system once.
        Set pacsKeySet = new HashSet();
        for (Iterator iterator = worklistOrders.iterator(); iterator.hasNext();) {
            WorklistOrder worklistOrder = (WorklistOrder) iterator.next();
            for (Iterator rpIterator = worklistOrder.getRequestedProcedures().iterator(); rpIterator.hasNext();) {
                WorklistRequestedProcedure wrp = (WorklistRequestedProcedure) rpIterator.next();
                String pacsKey = buildPacsKey(worklistOrder.getAccessionNumber(), wrp.getRequestedProcedureId());
                if (pacsKey != null) {
                    pacsKeySet.add(pacsKey);
                }
            }
        }
        return pacsKeySet;
    }

    static String buildPacsKey(String accessionNumber, String reqProcId) throws IllegalArgumentException {
        // '^' is refused in either part because it is the separator; "A1" and "2" give "A1^2",
        // while without this check "A^1" with "2" and "A" with "1^2" would both give "A^1^2".
        if (StringCheck.isStringBlank(accessionNumber) || StringCheck.isStringBlank(reqProcId) || (accessionNumber + reqProcId).indexOf('^') > -1) {
            throw new IllegalArgumentException("Accession number " + accessionNumber + " or requested procedure id " + reqProcId + " contains bad values");
        }
        return accessionNumber + "^" + reqProcId;
    }
}

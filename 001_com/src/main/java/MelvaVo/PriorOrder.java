package MelvaVo;

import DataStructures.CollectionUtilities;

import Viewer.Layout.StudyOrderId;
import Viewer.Util.LogicalModality;

import com.syrobex.worklist.integration.OrderId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Transformer;

/**
 * A prior order: studies of a patient grouped under one OrderId. The studies
 * themselves are looked up through the associated series set. */
public class PriorOrder {
    /**
     * Only study UIDs are kept; studies are looked up in the store on every call.
     */
    private final AreaSeriesSource store;
    private final OrderId orderId;
    private final List seriesList; //<String>
    private final String representativeUid;
    
    private final static Transformer layoutTransformer = new SeriesLayoutTransformer();
    
    /**
     * Placeholder order with its own empty store and no studies.
     */
    public PriorOrder(OrderId patient) {
        this.store = new AssociatedSeriesSet();
        this.orderId = patient;
        this.seriesList = Collections.EMPTY_LIST;
        this.representativeUid = "";
    }

    public PriorOrder(AreaSeriesSource store, OrderId patient, List series) {
        this.store = store;
        this.orderId = patient;
        this.seriesList = CollectionUtilities.collect(series, Study2.STUDY_UID_TRANSFORMER);
        // The representative is fixed at construction from the original list, which must be
        // non-empty.
        representativeUid = findEarliestSeries(series).getStudyUid();
    }

    /** Gets the OrderId represented by this PriorOrder.  This will be comparatively cheap: no 
     * allocation or other expensive operations.*/
    public OrderId getOrderId() {
        return orderId;
    }

    /** Gets the studies that make up this prior. */
    public List getSeries() { //<Study2>
        return store.filterSeries(seriesList);
    }

    /** 
     * Gets the representative Study in this Order.  This corresponds to the earliest study date
     * among the studies the order was created with.
     */
    public Study2 getRepresentativeSeries() {
        return store.findSeries(representativeUid);
    }

    public Date getRepresentativeDate() {
        // Null when the representative study can no longer be found in the store.
        return getRepresentativeSeries() == null ? null : getRepresentativeSeries().getStudyDate();
    }

    public String getAccessionNumber() {
        return getOrderId().getAccessionNumber();
    }

    public String getPatientId() {
        return getOrderId().getPatientId();
    }

    public List getSortedUniqueItems() { //<LogicalModality>
        List modalities = new ArrayList(); //<LogicalModality>
        for (Iterator i = getSeries().iterator(); i.hasNext(); ) {
            Study2 iseries = (Study2)i.next();
            modalities.addAll(iseries.getModalities());
        }
        // Modalities of all current studies, with duplicates removed, sorted by priority.
        return CollectionUtilities.sort(CollectionUtilities.removeDuplicates(modalities), LogicalModality.priorityComparator());
    }

    /**
     * Picks the study with the earliest date and skips studies with null dates. The strict
     * comparison keeps the first on ties. If every date is null, the first element is returned. An
     * empty list fails the assert, or, without assertions, get(0).
     */
    private static Study2 findEarliestSeries(List series) {
        assert !series.isEmpty();
        Study2 result = null;
        for (Iterator itr = series.iterator(); itr.hasNext();) {
            final Study2 current = (Study2)itr.next();
            if (current.getStudyDate() == null)
                continue;
            if (result == null)
                result = current;
            if (current.getStudyDate().getTime() < result.getStudyDate().getTime())
                result = current;
        }
        if (result == null)
            return (Study2) series.get(0);
        return result;
    }
    
    /**
     * Groups studies by StudyOrderId into one PriorOrder per group. Each group is non-empty, which
     * satisfies findEarliestSeries.
     */
    public static List groupIntoOrders(AreaSeriesSource store, List series) { //<Study2> => <PriorOrder>
        Map series_groups = CollectionUtilities.groupRelated(series, layoutTransformer); //<StudyOrderId, List<Study2>>
        Transformer transformer = new OrderGroupTransformer(store); //<Entry> => <PriorOrder>
        return CollectionUtilities.collect(series_groups.entrySet(), transformer);
    }
    
}

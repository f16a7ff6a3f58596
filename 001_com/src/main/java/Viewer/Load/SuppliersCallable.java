/*
 * Background job behind DicomObjectLoader.executeLoad. For each location in order, it fetches all
 * suppliers through getSuppliersFor and collects the objects they yield into one list. cancel sets
 * a flag that is checked before each location, so a cancel takes effect between locations, not in
 * the middle of one.
 */
package Viewer.Load;

import Viewer.Session.ViewerSession;

import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducer;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.datasource.AbstractSeries;

import java.util.Collections;
import java.util.List;

class SuppliersCallable implements CancellableCallable {
    
    private final List locations;
    private final ViewerSession session;
    private final DicomObjectSupplierListProducer supplierProducer;
    /**
     * volatile so that a cancel from another thread is seen by the loop.
     */
    private volatile boolean cancelled = false;
    
    SuppliersCallable(final ViewerSession session, final List locations, final DicomObjectSupplierListProducer factory) {
        this.session = session;
        this.locations = locations;
        this.supplierProducer = factory;
    }
    
    public List collectSuppliers() throws Exception {
        final List suppliers = Lists.newArrayList();
        for (final AbstractSeries location : (List<AbstractSeries>)locations) {
            
            // Once cancelled, stop and hand back an empty list.
            if (cancelled) return Collections.EMPTY_LIST;
            
            List seriesSuppliers = DicomObjectLoader.getSuppliersFor(session, location, null, supplierProducer);
            for (final DicomObjectSupplier supplier : (List<DicomObjectSupplier>)seriesSuppliers) {
                // The list holds each supplier's get() result, not the suppliers themselves. An
                // exception from any location ends the whole call.
                suppliers.add(supplier.get());
            }
        }
        
        return suppliers;
    }

    
    public void cancel() {
        this.cancelled = true;
    }

    
    public Object call() throws Exception {
        return collectSuppliers();
    }

}

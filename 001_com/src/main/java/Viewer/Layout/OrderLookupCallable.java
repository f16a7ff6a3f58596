/*
 * Gathers the orders of every given patient id into one set by calling
 * ViewingFrameLayoutMatcher.fetchOrders once per id, in sequence. The prefix appears only in trace
 * messages and does not filter anything. Orders equal by equals appear once in the result. An
 * empty id set yields an empty set.
 */
package Viewer.Layout;

import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.syrobex.lib.logging.DebugUtilities;

import java.text.MessageFormat;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

class OrderLookupCallable implements Callable {

    final ImmutableSet patientIds;
    final String orderPrefix;
    final ViewerSession session;
    final ViewingFrameLayoutMatcher matcher;

    OrderLookupCallable(ViewingFrameLayoutMatcher viewingFrameLayoutMatcher, ImmutableSet patientIds,
                               String selectedEvent, ViewerSession viewerSession) {
        this.matcher = viewingFrameLayoutMatcher;
        this.patientIds = patientIds;
        this.orderPrefix = selectedEvent;
        this.session = viewerSession;
    }

    public Set collectOrders() throws Exception {
        // A hash set, so the result keeps neither patient order nor fetch order.
        Set ordersForAllPatient = Sets.newHashSet();
        DebugUtilities.printTrace(MessageFormat.format("ViewingFrameLayoutMatcher: getting orders for {0} {1}.", this.patientIds.size(), this.orderPrefix));
        for (String patientId : (ImmutableSet<String>) this.patientIds) {
            DebugUtilities.printTrace(MessageFormat.format("ViewingFrameLayoutMatcher: getting orders for {0}, PId = {1}.", this.orderPrefix, patientId));
            // If any fetch throws, the exception leaves call, and orders gathered for earlier
            // patients are lost.
            List orders = ViewingFrameLayoutMatcher.fetchOrders(patientId, this.session);
            ordersForAllPatient.addAll(orders);
        }
        return ordersForAllPatient;
    }

    @Override
    public Object call() throws Exception {
        return this.collectOrders();
    }
}

/*
 * Public entry point that turns report calls and received notifications into RadWhereEvent values
 * and hands them to the current internal filter. It starts with a discovery filter that has this
 * object as its listener. Once discovery resolves, that filter swaps mActiveFilter through
 * notifyNewFilter, and later calls go straight to the resolved filter.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.filtering;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.integration.radwhere.bidirectional.com32server.RadWhereDictation;

public class BroadcastIRadWhereEventFilterImpl implements NotifiableEventFilter, RadWhereEventFilter {

    private InternalRadWhereEventFilter mActiveFilter = new DiscoveryBroadcastIRadWhereEventFilter(this);

    @Override
    public boolean shouldIgnoreOpenEvent(RadWhereDictation receivedDictation) {
        return mActiveFilter.shouldIgnoreEvent(RadWhereEvent.buildOpenReportEvent(receivedDictation));
    }

    @Override
    public boolean shouldIgnoreCloseEvent() {
        // Close events carry no dictation, so any registered close call matches any received close
        // event.
        return mActiveFilter.shouldIgnoreEvent(RadWhereEvent.buildCloseReportEvent());
    }

    @Override
    public void registerOpenReportCall(UniversalWorkflowItemId workflowItem) {
        mActiveFilter.registerEvent(RadWhereEvent.buildOpenReportEvent(workflowItem));
    }

    @Override
    public void registerCloseReportCall() {
        mActiveFilter.registerEvent(RadWhereEvent.buildCloseReportEvent());
    }

    @Override
    public void notifyNewFilter(InternalRadWhereEventFilter newFilter) {
        mActiveFilter = newFilter;
    }

}

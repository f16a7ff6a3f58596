/*
 * Contract shared by the internal filters: register an outgoing event, then ask whether a received
 * event should be ignored. NO_FILTER records nothing and never ignores.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.filtering;

interface InternalRadWhereEventFilter {

    public static final InternalRadWhereEventFilter NO_FILTER = new InternalRadWhereEventFilter() {
        @Override
        public void registerEvent(RadWhereEvent event) {
            // Do nothing. All control in IV.
        }

        @Override
        public boolean shouldIgnoreEvent(RadWhereEvent event) {
            return false;
        }
    };

    void registerEvent(RadWhereEvent event);

    boolean shouldIgnoreEvent(RadWhereEvent received);

}

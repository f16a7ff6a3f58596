/*
 * Adds a setup step, taking a dictation tracker and a top-level component, to an order linker;
 * NULL_INSTANCE ignores that setup and hands link and isIdentityLinker straight to
 * OrderLinker.IDENTITY, so callers can use it when no real linking manager is wanted.
 */
package com.syrobex.rwl.orderlinking;

import com.syrobex.rwl.dictation.DictationSystemManagerTracker;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Component;

/**
 * OrderLinkingManager manages order linking.
 */
public interface OrderLinkingManager extends OrderLinker {
    OrderLinkingManager NULL_INSTANCE = new OrderLinkingManager() {

        public void init(DictationSystemManagerTracker tracker, Component topLevelComponent) {
            // nothing to do.
        }

        public LinkedOrders link(OrderId leadingOrderId) {
            return OrderLinker.IDENTITY.link(leadingOrderId);
        }

        public boolean isIdentityLinker() {
            return OrderLinker.IDENTITY.isIdentityLinker();
        }
    };

    /**
     * Takes the tracker and the component the linker works against; the null instance accepts any
     * arguments and does nothing with them.
     */
    void init(DictationSystemManagerTracker tracker, Component topLevelComponent);
}

/*
 * Links RadWhere orders by handing a RadWhere-specific data strategy to DefaultOrderLinker and
 * passing link and isIdentityLinker straight through to it. The strategy takes opened universal
 * item ids from an OpenedDictationsProvider and existing links from a linked-orders cache, one
 * lookup per order id. It queries predefined links through the worklist data service's order
 * linking service. A non-null testingStrategy replaces the RadWhere strategy.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.orderlinking.AbstractOrderLinkingDataStrategy;
import com.syrobex.rwl.orderlinking.DefaultOrderLinker;
import com.syrobex.rwl.orderlinking.LinkedOrders;
import com.syrobex.rwl.orderlinking.LinkedOrdersCache;
import com.syrobex.rwl.orderlinking.LinkedOrdersProvider;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.orderlinking.OrderLinkingDataStrategy;
import com.syrobex.rwl.orderlinking.OrderLinkingUtilities;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Component;
import java.util.List;

public class BiDirectionalRadWhereOrderLinker implements OrderLinker {
    private final DefaultOrderLinker mDefaultOrderLinker;

    public BiDirectionalRadWhereOrderLinker(OpenedDictationsProvider openedDictationsProvider,
            WorklistDataService dataService, LocalOrderStateTracker localOrderStateTracker,
            PreferenceNodeInterface preferenceNode, Component parent, LinkedOrdersCache radWhereCache,
            OrderLinkingDataStrategy testingStrategy) {
        // The RadWhere strategy is built only when no testing strategy is given. dataService is
        // still read below in both cases, so it must not be null.
        OrderLinkingDataStrategy dataStrategy = testingStrategy;
        if (dataStrategy == null) {
            dataStrategy = new BiDirectionalRadWhereOrderLinkingDataStrategy(dataService,
                    localOrderStateTracker, preferenceNode, parent, openedDictationsProvider, radWhereCache);
        }
        // Whether predefined linking is enabled is read once from the site configuration here. A
        // later configuration change does not reach this linker.
        mDefaultOrderLinker = new DefaultOrderLinker(dataStrategy, dataService.getSiteConfiguration()
                .getPredefinedLinkingEnabled());
    }

    @Override
    public LinkedOrders link(OrderId rightClickedOrderId) {
        return mDefaultOrderLinker.link(rightClickedOrderId);
    }

    @Override
    public boolean isIdentityLinker() {
        return mDefaultOrderLinker.isIdentityLinker();
    }

    /**
     * Supplies the universal item ids of dictations currently open. The strategy forwards this set
     * as getOpenedUniversalItemIds without copying or filtering it.
     */
    interface OpenedDictationsProvider {
        ImmutableSet getOpenedUniversalItemIds();
    }

    static class BiDirectionalRadWhereOrderLinkingDataStrategy extends AbstractOrderLinkingDataStrategy {
        private final OpenedDictationsProvider mOpenedDictationsProvider;
        /**
         * Holds the RadWhere cache passed to the outer constructor, a LinkedOrdersCache used here
         * only for lookups.
         */
        final LinkedOrdersProvider mLinkedOrdersCache;

        public BiDirectionalRadWhereOrderLinkingDataStrategy(WorklistDataService dataService,
                LocalOrderStateTracker localOrderStateTracker, PreferenceNodeInterface preferenceNode,
                Component parent, OpenedDictationsProvider openedDictationsProvider,
                LinkedOrdersProvider linkedOrderProvider) {
            super(dataService, localOrderStateTracker, preferenceNode, parent);
            mOpenedDictationsProvider = openedDictationsProvider;
            mLinkedOrdersCache = linkedOrderProvider;
        }

        @Override
        public ImmutableSet getOpenedUniversalItemIds() {
            return mOpenedDictationsProvider.getOpenedUniversalItemIds();
        }

        @Override
        public List getExistingLinkingInformation(List orderIds) {
            // Maps each order id to whatever the cache returns for it. What an uncached id yields
            // depends on getLinkedOrder.
            return OrderLinkingUtilities.extractListFromSource(orderIds, new Function<OrderId, LinkedOrders>() {
                @Override
                public LinkedOrders apply(OrderId orderId) {
                    return mLinkedOrdersCache.getLinkedOrder(orderId);
                }
            });
        }

        @Override
        public List getPredefinedLinkingInformation(List orderIds) {
            return OrderLinkingUtilities.queryPredefinedLinking(getWorklistDataService().getOrderLinkingService(), orderIds);
        }
    }
}

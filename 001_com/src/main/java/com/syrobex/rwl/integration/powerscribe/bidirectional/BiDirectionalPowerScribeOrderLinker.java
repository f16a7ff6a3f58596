/*
 * Provides order linking for the bidirectional PowerScribe integration by wrapping a
 * DefaultOrderLinker whose data strategy asks PowerScribe which accessions share a report. The
 * constructor builds the strategy and reads from the site configuration whether predefined linking
 * is enabled; link and isIdentityLinker simply delegate. For existing links the strategy maps an
 * order to its PowerScribe report id, that report's leading accession and its full accession set,
 * then turns these into a LinkedOrders value with the leading order first and the rest as linked
 * orders for the same patient. Predefined linking information is always an empty list.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional;

import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printDebug;
import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printException;

import DataStructures.Pair;

import StringUtilities.StringCheck;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeCommunicator;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeException;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.integration.ThirdPartyDictationSystem;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.orderlinking.AbstractOrderLinkingDataStrategy;
import com.syrobex.rwl.orderlinking.DefaultOrderLinker;
import com.syrobex.rwl.orderlinking.LinkedOrders;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.orderlinking.OrderLinkingDataStrategy;
import com.syrobex.rwl.orderlinking.OrderLinkingUtilities;
import com.syrobex.worklist.integration.DefaultOrderId;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Component;
import java.util.List;
import java.util.Set;

public class BiDirectionalPowerScribeOrderLinker implements OrderLinker {

    private final DefaultOrderLinker mDefaultOrderLinker;

    public BiDirectionalPowerScribeOrderLinker(final ThirdPartyDictationSystem system, final PowerscribeCommunicator powerscribeCommunicator,
            WorklistDataService worklistDataService, LocalOrderStateTracker localOrderStateTracker, PreferenceNodeInterface prefs, Component worklistGui) {
        OrderLinkingDataStrategy strategy =
                createOrderLinkingDataStrategy(system, powerscribeCommunicator, worklistDataService, localOrderStateTracker, prefs, worklistGui);

        // The predefined-linking flag read from the site configuration is passed to the default
        // linker together with the PowerScribe-backed strategy.
        mDefaultOrderLinker = new DefaultOrderLinker(strategy, worklistDataService.getSiteConfiguration().getPredefinedLinkingEnabled());
    }

    @Override
    public LinkedOrders link(OrderId orderId) {
        return mDefaultOrderLinker.link(orderId);
    }

    @Override
    public boolean isIdentityLinker() {
        return mDefaultOrderLinker.isIdentityLinker();
    }

    private static OrderLinkingDataStrategy createOrderLinkingDataStrategy(
            final ThirdPartyDictationSystem system, final PowerscribeCommunicator powerscribeCommunicator,
            WorklistDataService worklistDataService, LocalOrderStateTracker localOrderStateTracker, PreferenceNodeInterface dicomPortPrefs, Component worklistGUI) {

        return new AbstractOrderLinkingDataStrategy(worklistDataService, localOrderStateTracker, dicomPortPrefs, worklistGUI) {

            @Override
            public List getPredefinedLinkingInformation(List orders) {
                // No predefined linking information is provided
                return Lists.newArrayList();
            }

            @Override
            public ImmutableSet getOpenedUniversalItemIds() {
                // Opened item ids come directly from the dictation system passed to the
                // constructor.
                return system.getOpenedUniversalItemIds();
            }

            @Override
            public List getExistingLinkingInformation(List orders) {
                // Each order is resolved separately through queryExistingLink, which yields null
                // when PowerScribe reports no link or the query fails.
                return OrderLinkingUtilities.extractListFromSource(orders, new Function<OrderId, LinkedOrders>() {

                    @Override
                    public LinkedOrders apply(OrderId orderId) {
                        return queryExistingLink(orderId);
                    }

                });
            }

            final LinkedOrders queryExistingLink(OrderId orderId) {
                Pair queryPowerScribe = queryPowerScribe(orderId);
                if (queryPowerScribe == null) {
                    return null;
                }
                final String leadingAccession = (String) queryPowerScribe.getFirst();
                // The leading accession is taken out of the full set so it appears only as the
                // leading order: leading A1 with accessions {A1, A2, A3} gives LinkedOrders(A1,
                // {A2, A3}).
                Set<String> allAccessions = Sets.newHashSet((Iterable<String>) queryPowerScribe.getSecond());
                allAccessions.remove(leadingAccession);

                // Every linked order reuses the queried order's patient id, since PowerScribe
                // returns only accession numbers here.
                String patientId = orderId.getPatientId();
                ImmutableSet.Builder<OrderId> builder = ImmutableSet.builder();
                for (String accessionNumber : allAccessions) {
                    builder.add(new DefaultOrderId(patientId, accessionNumber));
                }

                LinkedOrders result = new LinkedOrders(new DefaultOrderId(patientId, leadingAccession), builder.build());
                printDebug("Linked orders found for " + orderId + "= " + result);
                return result;
            }

            private Pair queryPowerScribe(OrderId orderId) {
                try {
                    ImmutableSet unityIds = powerscribeCommunicator.accessionToUniqueID(orderId.getAccessionNumber());
                    if (unityIds.isEmpty()) {
                        return null;
                    }
                    // When an accession maps to several report ids, the smallest by natural
                    // ordering is used, so ids {17, 5} resolve to 5; the ids are expected to be
                    // Integers.
                    int unityId = (Integer) Ordering.natural().immutableSortedCopy(unityIds).get(0);
                    String leadingAccession = powerscribeCommunicator.getLeadingAccessionNumber(unityId);
                    // A blank leading accession is treated as no link, the same as an accession
                    // with no report ids.
                    if (StringCheck.isStringBlank(leadingAccession)) {
                        return null;
                    }
                    ImmutableSet allAccessions = powerscribeCommunicator.uniqueIDToAccession(unityId);
                    return new Pair(leadingAccession, allAccessions);
                } catch (PowerscribeException ex) {
                    printException("Error asking PowerScribe for order linking information for " + orderId, ex);
                    return null;
                }

            }

        };
    }

}

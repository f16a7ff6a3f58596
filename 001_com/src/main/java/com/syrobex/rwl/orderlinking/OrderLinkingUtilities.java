/*
 * Static helpers that turn order ids into workflow item ids and back, ask the order linking
 * service for existing or predefined link groups, and build predicates that filter worklist orders
 * down to linking candidates. The two public query methods each wrap a service call in a
 * LinkQuerySource and pass it to the private queryLinking, which converts ids, runs the call and
 * turns each returned group into a LinkedOrders whose first element is the leader. Service
 * failures and null results are logged and become empty lists rather than exceptions. The
 * predicates carry their own captured state.
 */
package com.syrobex.rwl.orderlinking;

import DataStructures.CollectionUtilities;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.orderlinkingservice.lib.OrderLinkingService1;
import com.syrobex.orderlinkingservice.lib.OrderLinkingService2;
import com.syrobex.rwl.dataservice.OrderLinkingService;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.localstate.LocalStateTrackerUtilities;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.OrderId;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderLinkingUtilities {
    /**
     * Shared converter used by queryLinking to map each OrderId to a WorkflowItemId before a
     * service call.
     */
    private static final Function<OrderId, WorkflowItemId> CONVERT_TO_WII = new Function<OrderId, WorkflowItemId>() {
        @Override
        public WorkflowItemId apply(OrderId orderId) {
            return convertToWii(orderId);
        }
    };

    public static <FROM, TO> List<TO> extractListFromSource(List<FROM> source, Function<FROM, TO> maker) {
        // Putting the results through a HashSet removes duplicate outputs but also loses the order
        // of source, so callers must not rely on the position of any element.
        return Lists.newArrayList(Sets.newHashSet(CollectionUtilities.<FROM, TO> collectIgnoreNull(source, maker)));
    }

    /**
     * Computes the automatic order linking for the leadingOrderId and returns it as a UniversalWorkflowItemId.
     * 
     * @param leadingOrderId
     *            the order that is newly opened and needs to be checked for possible linking with other orders
     * @param linker
     *            responsible for actual order linking that happens
     * @return UniversalWorkflowItemId for leadingOrderId and other possible linked orders as appropriate, or null
     *         if the linking was cancelled
     */
    public static UniversalWorkflowItemId computeOrderLinking(OrderId leadingOrderId, OrderLinker linker) {
        DebugUtilities.printTrace("OrderLinking initiated.");
        // A null result from the linker is how cancellation is signalled, so it is passed on as
        // null rather than treated as "no links".
        LinkedOrders linkedOrders = linker.link(leadingOrderId);
        if (linkedOrders == null) {
            DebugUtilities.printTrace("OrderLinking: operation cancelled.");
            return null;
        }

        DebugUtilities.printTrace("OrderLinking finished: "
                + (linkedOrders.getLinkedOrders().isEmpty() ? "no orders linked." : "orders linked successfully."));
        return createUniversalWorkflowItemId((OrderId) linkedOrders.getLeadingOrder(), linkedOrders.getLinkedOrders());
    }

    public static UniversalWorkflowItemId createUniversalWorkflowItemId(OrderId leadingOrder,
            ImmutableSet<OrderId> linkedOrders) {
        // Only accession numbers of the linked orders are kept, and the set builder collapses
        // repeats, so two linked orders sharing an accession number produce one entry.
        ImmutableSet.Builder<String> accNumSet = ImmutableSet.builder();
        for (OrderId id : linkedOrders) {
            accNumSet.add(id.getAccessionNumber());
        }
        return new UniversalWorkflowItemId(leadingOrder.getAccessionNumber(), leadingOrder.getPatientId(), accNumSet
                .build());
    }

    public static Function<WorklistOrder, OrderId> worklistOrderToOrderId() {
        return new Function<WorklistOrder, OrderId>() {
            @Override
            public OrderId apply(WorklistOrder order) {
                return WorklistOrderUtils.extractOrderId(order);
            }
        };
    }

    public static Map<OrderId, WorklistOrder> createOrderIdToOrderMap(List<WorklistOrder> worklistOrders) {
        // Guava's builder throws on duplicate keys at build time, so two worklist orders yielding
        // the same OrderId make this method fail instead of keeping one of them.
        ImmutableMap.Builder<OrderId, WorklistOrder> map = new ImmutableMap.Builder<OrderId, WorklistOrder>();
        for (WorklistOrder order : worklistOrders) {
            map.put(WorklistOrderUtils.extractOrderId(order), order);
        }
        return map.build();
    }

    public static WorkflowItemId convertToWii(OrderId orderId) {
        return new WorkflowItemId(orderId.getAccessionNumber(), orderId.getPatientId());
    }

    // linkedOrderAccNums contains Strings representing accession numbers of orders that should be linked.
    // first string should be the leading order while the set elements can be any order.
    public static LinkedOrders createLinkedOrders(String[] linkedOrderAccNums) {
        // The first element is removed as the leader and the rest become a set: {"A1","B2","B2"}
        // gives leader "A1" and linked {"B2"}. An empty array makes remove(0) throw
        // IndexOutOfBoundsException, and a repeat of the leader later in the array stays in the
        // set passed on.
        List<String> linkedOrders = Lists.newArrayList(linkedOrderAccNums);
        String accNumberOfLeadingOrder = linkedOrders.remove(0);
        return new LinkedOrders(accNumberOfLeadingOrder, Sets.newHashSet(linkedOrders));
    }

    /**
     * Queries the linking information for the given order ids.
     * 
     * @param orderIds
     *            the order ids to query the linking information for
     * 
     * @return A list containing all the linked orders
     */
    public static ImmutableList<LinkedOrders> queryLinkingInformation(OrderLinkingService service,
            List<OrderId> orderIds) {
        final OrderLinkingService2 orderLinkingService2 = service.getOrderLinkingService2();
        // Prefers the batch query of version 2 of the service; only when that is absent does it
        // fall back to version 1, which asks one order at a time.
        if (orderLinkingService2 == null) {
            return queryLinkingInformationVersion1(service, orderIds);
        }

        return queryLinking(new LinkQuerySource() {
            @Override
            public List<List<WorkflowItemId>> queryLinking(List<WorkflowItemId> workflowItemIds) throws ServiceException {
                return orderLinkingService2.queryLinkingInformationBatch(workflowItemIds);
            }
        }, orderIds);
    }

    public static ImmutableList<LinkedOrders> queryPredefinedLinking(final OrderLinkingService service,
            List<OrderId> orderIds) {
        final OrderLinkingService2 orderLinkingService2 = service.getOrderLinkingService2();
        // Unlike queryLinkingInformation there is no version 1 fallback here, so without version 2
        // the result is simply empty.
        if (orderLinkingService2 == null) {
            return ImmutableList.of();
        }

        return queryLinking(new LinkQuerySource() {
            @Override
            public List<List<WorkflowItemId>> queryLinking(List<WorkflowItemId> workflowItemIds) throws ServiceException {
                return orderLinkingService2.queryPredefinedLinking(workflowItemIds);
            }
        }, orderIds);
    }

    private static ImmutableList<LinkedOrders> queryLinking(LinkQuerySource querySource,
            List<OrderId> orderIds) {
        List<WorkflowItemId> listOfWorkflowItemIds = CollectionUtilities.collect(orderIds, CONVERT_TO_WII);

        try {
            // Each inner list from the service is one link group; a null outer list is logged and
            // yields an empty result.
            List<List<WorkflowItemId>> linkedOrdersList = querySource.queryLinking(listOfWorkflowItemIds);
            if (linkedOrdersList == null) {
                DebugUtilities.printWarning("OrderLinkingService query " + listOfWorkflowItemIds + " returned null.");
                return ImmutableList.of();
            }

            ImmutableList.Builder<LinkedOrders> concreteResult = ImmutableList.builder();
            for (List<WorkflowItemId> linkedOrdersSubList : linkedOrdersList) {
                // Null and empty groups are logged and skipped, so the result can have fewer
                // entries than the service returned groups.
                if (linkedOrdersSubList == null) {
                    DebugUtilities.printWarning("OrderLinkingServic query " + listOfWorkflowItemIds
                            + " returned an null sublist!");
                } else if (linkedOrdersSubList.isEmpty()) {
                    DebugUtilities.printWarning("OrderLinkingService query " + listOfWorkflowItemIds
                            + " returned an empty sublist!");
                } else {
                    List<OrderId> orderIdsList = WorklistOrderUtils.extractOrderIds(linkedOrdersSubList);
                    // The first id of a group becomes the leading order and the rest its linked
                    // set, e.g. [a, b, c] gives leader a with {b, c}; a one-element group gives a
                    // leader with an empty set.
                    Set<OrderId> linkedOrdersSet = new HashSet<OrderId>(orderIdsList.subList(1, orderIdsList.size()));
                    concreteResult.add(new LinkedOrders(orderIdsList.get(0), linkedOrdersSet));
                }
            }
            return concreteResult.build();
        } catch (ServiceException e) {
            // Service errors are swallowed after logging, so an empty list can mean either "no
            // links" or "query failed".
            DebugUtilities.printException("An unexpected error happened while trying to get linking information"
                    + " for order ids: " + listOfWorkflowItemIds, e);
            return ImmutableList.of();
        }
    }

    /**
     * Lets queryLinking run the same conversion and error handling over different service calls.
     */
    interface LinkQuerySource {
        List<List<WorkflowItemId>> queryLinking(List<WorkflowItemId> workflowItemIds) throws ServiceException;
    }

    static WorklistOrder findWorklistOrder(OrderId idToMatch, final ImmutableSet<WorklistOrder> worklistOrders) {
        // Linear scan that returns the first order whose extracted id equals idToMatch, or null
        // when none matches.
        for (WorklistOrder order : worklistOrders) {
            if (WorklistOrderUtils.extractOrderId(order).equals(idToMatch)) {
                return order;
            }
        }
        return null;
    }

    static Predicate<WorklistOrder> excludeLeadingOrderPredicate(final OrderId leadingOrderId) {
        return new Predicate<WorklistOrder>() {
            @Override
            public boolean apply(WorklistOrder order) {
                // Keeps every order except the one whose id equals the leading order id.
                if (WorklistOrderUtils.extractOrderId(order).equals(leadingOrderId)) {
                    return false;
                }
                return true;
            }
        };
    }

    static Predicate<WorklistOrder> keepLinkableOrdersPredicate(final String userName,
            final LocalOrderStateTracker localOrderStateTracker) {
        return new Predicate<WorklistOrder>() {
            @Override
            public boolean apply(WorklistOrder order) {
                return isCandidateLinkedOrder(order, localOrderStateTracker, userName);
            }
        };
    }

    static boolean isCandidateLinkedOrder(WorklistOrder order, LocalOrderStateTracker localOrderStateTracker,
            String radId) {
        // The fully qualified WorklistOrderUtils below is the datamodels one, not the imported
        // rwl.util class, which has the same simple name.
        LocalState.checkExpectedStates(13);

        LocalState localStateForOrder = localOrderStateTracker.getLocalState(
                com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorfklowItemId(order));
        // An order qualifies only if its local state counts as unstarted and it can also be opened
        // for dictation by the given user.
        return LocalStateTrackerUtilities.isUnstarted(localStateForOrder)
                && WorklistOrderUtils.isOpenableForDictation(order, localOrderStateTracker, radId);
    }

    static Predicate<WorklistOrder> excludeIfInGroupPredicate(ImmutableSet<UniversalWorkflowItemId> uwiis) {
        // The ids to exclude are gathered once, when the predicate is built, from every member of
        // every given group; later changes to the groups are not seen.
        final Set<WorkflowItemId> wiisToExclude = Sets.newHashSet();
        for (UniversalWorkflowItemId uwii : uwiis) {
            wiisToExclude.addAll(WorklistOrderUtils.extractAllWorkflowItemIdsAsList(uwii));
        }

        return new Predicate<WorklistOrder>() {
            @Override
            public boolean apply(WorklistOrder order) {
                if (wiisToExclude.contains(
                        com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorkflowItemId(order))) {
                    return false;
                }
                return true;
            }
        };
    }

    static Predicate<WorklistOrder> excludeOrdersPartOfExistingBatchPredicate(
            final OrderLinkingDataStrategy dataStrategy, final Set<WorklistOrder> candidatePriorOrders) {
        return new Predicate<WorklistOrder>() {
            Optional<Set<OrderId>> ordersInLinkedGroups = Optional.absent();

            @Override
            public boolean apply(WorklistOrder order) {
                // calculate only once.
                if (!ordersInLinkedGroups.isPresent()) {
                    ordersInLinkedGroups = Optional.of(getOrdersInLinkedGroups(dataStrategy, candidatePriorOrders));
                }

                // An order passes only when it is not a member, leader or linked, of any existing
                // group found among the candidate prior orders.
                return !ordersInLinkedGroups.get().contains(WorklistOrderUtils.extractOrderId(order));
            }

            private Set<OrderId> getOrdersInLinkedGroups(OrderLinkingDataStrategy dataStrategy2,
                    Set<WorklistOrder> candidatePriorOrders2) {
                List<LinkedOrders> existingOrders = dataStrategy2.getExistingLinkingInformation(getOrderIds(candidatePriorOrders2));
                Set<OrderId> ordersInLinkedGroups = Sets.newHashSet();
                for (LinkedOrders group : existingOrders) {
                    ordersInLinkedGroups.addAll(group.getAllOrders());
                }
                return ordersInLinkedGroups;
            }

            private List<OrderId> getOrderIds(Set<WorklistOrder> worklistOrders) {
                List<OrderId> orderIds = Lists.newArrayList();
                for (WorklistOrder order : worklistOrders) {
                    orderIds.add(WorklistOrderUtils.extractOrderId(order));
                }
                return orderIds;
            }
        };
    }

    @SuppressWarnings("deprecation")
    private static ImmutableList<LinkedOrders> queryLinkingInformationVersion1(final OrderLinkingService service,
            List<OrderId> orderIds) {
        final OrderLinkingService1 orderLinkingService1 = service.getOrderLinkingService1();
        // With neither service version available the query returns an empty list without logging.
        if (orderLinkingService1 == null) {
            return ImmutableList.of();
        }

        return queryLinking(new LinkQuerySource() {
            @Override
            public List<List<WorkflowItemId>> queryLinking(List<WorkflowItemId> workflowItemIds) throws ServiceException {
                return OrderLinkingUtilities.linkQuerySourceQueryLinkingImpl(orderLinkingService1, workflowItemIds);
            }
        }, orderIds);
    }

    @SuppressWarnings("deprecation")
    static List<List<WorkflowItemId>> linkQuerySourceQueryLinkingImpl(final OrderLinkingService1 orderLinkingService1,
            List<WorkflowItemId> listOfWorkflowItemIds) {
        // Version 1 answers for a single id, so it is called once per id; a ServiceException for
        // one id is logged and that id yields null instead of failing the whole batch. The HashSet
        // then merges equal groups, e.g. when two ids from the same group each return that group,
        // and drops their order.
        return Lists.newArrayList(Sets.newHashSet(CollectionUtilities.<WorkflowItemId, List<WorkflowItemId>> collectIgnoreNull(
                listOfWorkflowItemIds,
                new Function<WorkflowItemId, List<WorkflowItemId>>() {
                    @Override
                    public List<WorkflowItemId> apply(WorkflowItemId wii) {
                        try {
                            return orderLinkingService1.queryLinkingInformation(wii);
                        } catch (ServiceException e) {
                            DebugUtilities.printException(
                                    "Unexpected exception while querying existing link information.", e);
                        }
                        return null;
                    }
                })));
    }
}

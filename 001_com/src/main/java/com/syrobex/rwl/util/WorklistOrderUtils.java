/*
 * Static helpers for radiology worklist orders. They step or set an order's priority through
 * background callables, and compare an order's computed status with the site's completed status.
 * They decide dictation, reservation and lock eligibility by combining the server status, the
 * lowest SRS state and a LocalOrderStateTracker. getStateMatchers builds an ordered, immutable
 * list of WorklistOrderStateMatcher entries, and getWorklistOrderState returns the state of the
 * first entry that matches, so the order of entries decides the result. Site configuration and the
 * data service are looked up per order through WorklistDataServiceRegistry. The remaining helpers
 * read typed service properties and convert between OrderId, WorkflowItemId and
 * UniversalWorkflowItemId.
 */
package com.syrobex.rwl.util;

import DataStructures.CollectionUtilities;

import Notification.NotificationType;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistReport;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.util.OrderPriorityUtils;
import com.syrobex.datamodels.worklist.util.OrderStatusUtilities;
import com.syrobex.datamodels.worklist.util.OrderStatusUtilities.StatusComparator;
import com.syrobex.datamodels.worklist.util.StudyDateField;
import com.syrobex.datamodels.worklistcommon.StateUtilities;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrderStatusConfig;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistDataServiceRegistry;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.dictation.DictationLockController;
import com.syrobex.rwl.dictation.OrderDictationState;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.localstate.LocalStateTrackerUtilities;
import com.syrobex.rwl.orderlinking.LinkedOrders;
import com.syrobex.rwl.orderlinking.LinkedOrdersCache;
import com.syrobex.rwl.util.extractors.OldestDateTimeOrderExtractor;
import com.syrobex.rwl.util.extractors.WorklistOrderComparableExtractor;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.worklist.integration.DefaultOrderId;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.WorklistDataServiceUser;
import com.syrobex.worklistservice.lib.DefaultStatusComparator;
import com.syrobex.worklistservice.lib.ServicePropertyProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.StringUtils;

/**
 * Utility class for the {@link com.syrobex.datamodels.worklist.WorklistOrder}.
 */
public class WorklistOrderUtils {

    /**
     * Message for the IllegalStateException thrown by getServiceProperties when the provider
     * returns a null map.
     */
    private static final String SERVICE_PROPERTIES_CAN_NOT_BE_NULL = "Service properties can not be null if WorklistServices2 exists.";
    /**
     * Message for the IllegalStateException that wraps a ServiceException raised while reading
     * service properties.
     */
    private static final String UNEXPECTED_SERVICE_EXCEPTION_MESSAGE = "worklistServices2.getServiceProperties() should not "
            + "throw an exception because it should not be doing any IO and we should have checked the "
            + "protocol version beforehand (so no UnsupportedProtocolException).";

    /** Extracts the Accession Numbers from WorklistOrders. */
    public static Transformer EXTRACT_ACCESSION_NUMBER = new Transformer() {

        @Override
        public Object transform(Object o)
        {
            // Each element must be a WorklistOrder, or the cast throws ClassCastException;
            // findWorklistOrderByAccession uses this transformer to key its lookup map.
            WorklistOrder order = (WorklistOrder) o;
            return order.getAccessionNumber();
        }
    };

    /** Extracts the OrderId from WorklistOrders. */
    public static Function EXTRACT_ORDER_ID = new Function<WorklistOrder, OrderId>() {

        @Override
        public OrderId apply(WorklistOrder worklistOrder)
        {
            // Builds the id from the order's patient id and accession number, as
            // extractOrderId(WorklistOrder) does.
            return extractOrderId(worklistOrder);
        }
    };

    /**
     * Maps an order to the highest priority key among its requested procedures, resolved against
     * that order's site priority map.
     */
    public static Function EXTRACT_HIGHEST_PRIORITY_KEY = new Function<WorklistOrder, WorklistPropertyKey>() {

        @Override
        public WorklistPropertyKey apply(WorklistOrder worklistOrder)
        {
            return getOrderHighestPriorityKey(worklistOrder);
        }
    };

    /**
     * Private so the class is used only through its static members.
     */
    private WorklistOrderUtils()
    {

    }

    /**
     * Indicates whether a given {@link WorklistOrder} has an available report.
     *
     * @param order Order to evaluate.
     * @param statusConfig Hl7OrderStatusConfig for this site.
     * @return true if the order has an available report.
     */
    public static boolean hasAvailableReport(WorklistOrder order, Hl7OrderStatusConfig statusConfig)
    {
        // The computed status is the receiver of equals, so an order without a ComputedOrderStatus
        // throws NullPointerException here instead of returning false.
        return order.getProperty(WorklistOrder.ComputedOrderStatus).equals(statusConfig.statusReportAvailable());
    }

    /**
     * Indicates whether or not the provided {@link WorklistOrder} has been interpreted already by
     * the user, with the provided radiologist id.
     *
     * @param order the order
     * @param doctorId the formatted doctor id
     * @return true if the order has been interpreted by the same radiologist
     */
    public static boolean hasBeenInterpretedBySameRadiologist(WorklistOrder order, String doctorId)
    {
        // A blank doctor id returns false at once, so an empty id cannot match a procedure whose
        // ReportingDoctorId is also empty.
        if (StringCheck.isStringBlank(doctorId)) {
            return false;
        }

        Collection procedures = order.getRequestedProcedures();
        // One matching requested procedure is enough; the remaining procedures are not examined
        // once a match is found.
        for (WorklistRequestedProcedure worklistRequestedProcedure : (Collection<WorklistRequestedProcedure>) procedures) {

            Object reportingDoctorId = worklistRequestedProcedure
                    .getProperty(WorklistRequestedProcedure.ReportingDoctorId);
            // doctorId is the receiver, so a procedure with no ReportingDoctorId simply compares
            // unequal.
            if (doctorId.equals(reportingDoctorId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Convenient method to modify the priority of the given order. The new priority will be one step higher or lower than
     * the current priority.
     *
     * @param order Order to work with.
     * @param higher true to increase, false to decrease.
     * @param listener Action listener to be notified.
     * @return TaskController if an action was performed.
     */
    public static TaskController modifyPriority(WorklistOrder order, boolean higher, CallListener listener)
    {
        // Returns null when the order is null or no neighbouring priority exists, so callers must
        // accept a null TaskController.
        if (order != null) {

            // The neighbour comes from the site's priority list sorted low first, so a STAT order
            // asked to go higher has no next step and nothing is submitted.
            WorklistPropertyKey priority = higher ? getNextHigherOrderPriority(order) : getNextLowerOrderPriority(order);

            if (priority != null) {

                DebugUtilities.printTrace("Modifying priority for order acc# " + order.getAccessionNumber() + " to new "
                        + "priority = " + priority);

                // The change runs through CallableUtilities, and the listener is called back
                // through the event-thread invoker; the listener receives the new
                // WorklistPropertyKey that the callable returns.
                return CallableUtilities.execute(getChangePriorityCallable(order, priority), listener,
                        Invoker.EVENT_THREAD_INVOKER);
            }
        }
        return null;
    }

    /**
     * Unlike modifyPriority, there is no null check on the order or the priority; the given key is
     * sent as is.
     */
    public static TaskController setPriority(WorklistOrder order, CallListener listener, WorklistPropertyKey priority)
    {
        return CallableUtilities.execute(getChangePriorityCallable(order, priority), listener, Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Everything is resolved inside call(), so the registry lookup and the conversion to a
     * WorkflowItemId happen on the executing thread at run time, not when the callable is built.
     */
    private static Callable getChangePriorityCallable(final WorklistOrder order, final WorklistPropertyKey newPriority)
    {
        return new Callable<WorklistPropertyKey>() {

            @Override
            public WorklistPropertyKey call() throws Exception
            {
                WorklistDataService worklistDataService = WorklistDataServiceRegistry.lookup(order);
                WorkflowItemId workflowItemId = com.syrobex.datamodels.worklist.util.WorklistOrderUtils
                        .extractWorkflowItemId(order);

                // The timing feeds only the trace output and does not affect the result.
                long start = System.currentTimeMillis();
                // The server receives the priority's code string, not the key object.
                worklistDataService.getWorkflowServices().modifyPriority(workflowItemId, newPriority.getCode());
                DebugUtilities
                        .printTrace(">> Modifying the priority took: " + (System.currentTimeMillis() - start) + " ms");

                // Returning the key lets the listener learn which priority was applied.
                return newPriority;
            }
        };
    }

    /**
     * Indicates whether a given {@link WorklistOrder} is a stat case.
     *
     * @param order Order to evaluate.
     * @return true if the order is a stat case.
     */
    public static boolean isStatCase(WorklistOrder order)
    {
        // Stat status depends on the site's configured stat priority key and priority map, so the
        // same order can be stat at one site and not at another.
        SiteConfiguration siteConfiguration = WorklistDataServiceRegistry.lookupSiteConfiguration(order);
        return OrderPriorityUtils.isOrderStat(order, siteConfiguration.getStatCasePriorityKey(),
                siteConfiguration.getPriorityKeyMap());
    }

    /**
     * Return whether or not the {@link WorklistOrder} is locked by someone other than
     * supplied <code>String</code> username. This method returns true if one or more
     * {@link WorklistRequestedProcedure WorklistRequestedProcedures} are locked and the
     * locked states are not owned by the given user.
     *
     * @param order the order to check
     * @param username the username to check
     *
     * @return whether or not the given order is locked by someone else.
     */
    public static boolean isLockedByOther(WorklistOrder order, String username)
    {
        // Owners are gathered from all requested procedures of the order, as usernames.
        Set rpLockers = com.syrobex.datamodels.worklist.util.WorklistOrderUtils.getLockOwnersUsernames(order);

        if (rpLockers.isEmpty()) {
            return false;
        }
        else if (rpLockers.size() > 1) {
            // Two or more distinct owners count as locked by someone else even when the given user
            // is one of them.
            return true;
        }
        else {
            // With exactly one owner, the order is locked by another user unless that owner is the
            // given username.
            return !rpLockers.contains(username);
        }
    }

    /**
     * Returns the LockState of the first requested procedure, in collection order, whose lock
     * state is not blank, or an empty string when none has one.
     */
    public static String getLockType(WorklistOrder order)
    {
        Collection rps = order.getRequestedProcedures();
        for (WorklistRequestedProcedure rp : (Collection<WorklistRequestedProcedure>) rps) {
            String string = rp.getProperty(WorklistRequestedProcedure.LockState);
            // Return the first lock state that is not blank.
            if (!StringCheck.isStringBlank(string)) {
                return string;
            }
        }
        return "";
    }

    /**
     * deltaWithCM returns Integer.MIN_VALUE when a status is unknown, so an unknown status counts
     * as before CM here and never as after CM.
     */
    public static boolean isBeforeCm(WorklistOrder order)
    {
        return deltaWithCM(order) < 0;
    }

    public static boolean isAfterCm(WorklistOrder order)
    {
        return deltaWithCM(order) > 0;
    }

    /**
     * Wraps the site's status config in a DefaultStatusComparator and supplies a notifier that
     * reports unknown statuses as missing from ORDER_STATUS_CODES, then delegates to the
     * datamodels helper of the same name.
     */
    public static boolean isReportAvailable(WorklistOrder worklistOrder)
    {
        final WorklistDataService service = WorklistDataServiceRegistry.lookup(worklistOrder);
        final Hl7OrderStatusConfig orderStatusConfig = service.getSiteConfiguration().getOrderStatusConfig();
        com.syrobex.datamodels.worklist.util.WorklistOrderUtils.UnknownStatusNotifier notifier =
                new com.syrobex.datamodels.worklist.util.WorklistOrderUtils.UnknownStatusNotifier() {

            @Override
            public void notifyUnknownStatus(String unknownStatus, Exception exception)
            {
                notifyAndLogUnknownStatus(service, unknownStatus, "[ORDER_STATUS_CODES]", exception);
            }
        };
        return com.syrobex.datamodels.worklist.util.WorklistOrderUtils
                .isReportAvailable(worklistOrder, new DefaultStatusComparator(orderStatusConfig), notifier);
    }

    // Returns negative int if the status key that has been provided is greater than the status of the provided
    // WorklistOrder, returns 0 if they're the same level, returns positive int if the provided status key is lower.
    // Returns Integer.MIN_VALUE if it could not compare the two statuses (when one of the two statuses is unknown).
    static int deltaWithStatusKey(WorklistOrder order, String statusKey)
    {
        // The data service is looked up first because both the status config and the notifier used
        // for unknown statuses come from it.
        final WorklistDataService service = WorklistDataServiceRegistry.lookup(order);

        String orderStatus = order.getProperty(WorklistOrder.ComputedOrderStatus);
        Hl7OrderStatusConfig orderStatusConfig = service.getSiteConfiguration().getOrderStatusConfig();
        StatusComparator statusComparator = new DefaultStatusComparator(orderStatusConfig);

        String orderStatusConfigToCompare;
        try {
            // Resolves the symbolic key, such as ORDER_COMPLETED_STATUS, into this site's actual
            // status code before comparing.
            orderStatusConfigToCompare = orderStatusConfig.getCode(statusKey);
        }
        catch (IllegalArgumentException exception) {
            WorklistOrderUtils.notifyAndLogUnknownStatus(service, orderStatus, "[ORDER_STATUS_CODES]", exception);
            // Integer.MIN_VALUE is the sentinel for "cannot compare"; because it is negative,
            // callers that test for less than zero treat it as before.
            return Integer.MIN_VALUE;
        }
        try {
            // For example, with the completed key, an order whose status precedes completion in
            // the site's ordering gives a negative result, and isBeforeCm returns true.
            return statusComparator.compareStatuses(orderStatus, orderStatusConfigToCompare);
        }
        catch (OrderStatusUtilities.UnknownStatusException exception) {
            WorklistOrderUtils.notifyAndLogUnknownStatus(service, orderStatus, "[Hl7GatewayServer]STATE_TRANSITION_MAP",
                    exception);
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Raises a configuration notification with the unknown status as its first argument and also
     * logs the exception with the same message.
     */
    static void notifyAndLogUnknownStatus(WorklistDataService worklistDataService, String unknownStatus,
            String configurationLocation, Exception exception)
    {
        String exceptionMessage = "Received status: \"" + unknownStatus + "\" which does not exist in "
                + configurationLocation + ".";
        // The unknown status is passed as the first argument to notifyMajorOnlyOnce, and the
        // notification is typed CONFIGURATION.
        worklistDataService.getNotifier().notifyMajorOnlyOnce(unknownStatus, exceptionMessage,
                NotificationType.CONFIGURATION, "RADIOLOGIST_WORKLIST_2");

        // The logged text states how the unknown status is handled: it is placed before the
        // completed status, which matches the negative sentinel returned by deltaWithStatusKey.
        DebugUtilities.printException(
                exceptionMessage + " The unknown status will be consider" + " prior to the completed status.", exception);
    }

    // Returns negative int if order is prior to CM, 0 if it's at CM, positive int if it's after CM.
    // Returns Integer.MIN_VALUE if it could not compare the two statuses (when the order's status is unknown).
    private static int deltaWithCM(WorklistOrder order)
    {
        // CM is the completed status; every before and after CM test funnels through this single
        // key.
        return deltaWithStatusKey(order, "ORDER_COMPLETED_STATUS");
    }

    /**
     * Indicates whether a given {@link WorklistOrder} is a case with the lowest possible priority.
     * <p>
     * Note: This method doesn't take wait time into consideration. It solely relies on the priority of the order.
     * </p>
     *
     * @param order Order to evaluate.
     * @return true if the order has the lowest priority.
     */
    public static boolean isLowestPriorityCase(WorklistOrder order)
    {
        // The assert runs only when assertions are enabled; otherwise a null order fails later
        // inside the priority lookup.
        assert order != null;
        // Lowest means no lower neighbour exists. If the current priority is missing from the site
        // list, indexOf gives -1, the lower index is -2, and the order also counts as lowest.
        return getNextLowerOrderPriority(order) == null;
    }

    public static WorklistPropertyKey getNextHigherOrderPriority(WorklistOrder order)
    {
        // Returns null when the order already has the highest defined priority.
        return getNextOrderPriority(order, true);
    }

    public static WorklistPropertyKey getNextLowerOrderPriority(WorklistOrder order)
    {
        // Returns null when the order already has the lowest defined priority.
        return getNextOrderPriority(order, false);
    }

    private static WorklistPropertyKey getNextOrderPriority(WorklistOrder order, boolean higher)
    {
        assert order != null;

        // The current priority is the highest among the order's requested procedures, so an order
        // mixing priorities steps from its highest one.
        WorklistPropertyKey currentPriority = getOrderHighestPriorityKey(order);
        // The set of defined priorities, from lowest priority to highest
        final List priorities = CollectionUtilities.sort(WorklistDataServiceRegistry
                .lookupSiteConfiguration(order).getPriorityKeyMap().values(), WorklistPropertyKey.SORT_LOW_FIRST);

        // Comparison uses the List's indexOf, so the current key must be equal to one of the
        // site's keys to be found.
        int indexPriority = priorities.indexOf(currentPriority);

        // Example: with a sorted list [LOW, ROUTINE, STAT] and current ROUTINE at index 1, higher
        // gives index 2 (STAT) and lower gives index 0 (LOW). From STAT, higher gives 3, which
        // equals the size, so the result is null. If the current key is not found, higher yields
        // index 0, the lowest priority.
        int nextOrderPriorityIndex = higher ? indexPriority + 1 : indexPriority - 1;
        // Both ends of the list map to null, which callers treat as no further step.
        if ((nextOrderPriorityIndex < 0) || (nextOrderPriorityIndex == priorities.size())) {
            return null;
        }
        else {
            return (WorklistPropertyKey) priorities.get(nextOrderPriorityIndex);
        }
    }

    public static boolean hasBeenDictated(WorklistOrder order, LocalOrderStateTracker localStateTracker)
    {
        // The checks run in order: server status before CM means not dictated, after CM means
        // dictated, and only an order exactly at CM falls through to the finer checks.
        if (isBeforeCm(order)) {
            return false;
        }

        if (isAfterCm(order)) {
            return true;
        }

        // At CM, a lowest SRS state at or beyond "dictated" by StateUtilities ordering counts as
        // dictated; a null state skips to the local check.
        String status = OrderStatusUtilities.computeLowestState(order);
        if ((status != null) && (StateUtilities.compareStates(status, "dictated") >= 0)) {
            return true;
        }

        // Finally the local tracker is consulted, so a dictation recorded only in the local state
        // still counts.
        return LocalStateTrackerUtilities.isAlreadyDictated(localStateTracker,
                com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorkflowItemId(order));
    }

    public static boolean isOpenableForDictation(WorklistOrder order, LocalOrderStateTracker localStateTracker,
            String username)
    {
        LocalState.checkExpectedStates(13);

        // Both conditions are evaluated before combining, so each call performs its own registry
        // and tracker lookups.
        boolean couldBeDictatable = couldBeDictatable(order, localStateTracker, username);
        boolean isBeforeCm = isBeforeCm(order);
        // Openable requires the order to be dictatable and at or after CM; an unknown status,
        // which counts as before CM, is not openable.
        return (couldBeDictatable && !isBeforeCm);
    }

    public static boolean isPossibleToAddImpressionWithRestriction(WorklistOrder order,
            LocalOrderStateTracker localStateTracker,
            String username)
    {
        // The dictated flag combines server status and local state before it is passed to the
        // datamodels check.
        boolean dictated = hasBeenDictated(order, localStateTracker);
        return com.syrobex.datamodels.worklist.util.WorklistOrderUtils
                .isPossibleToAddImpressionWithRestriction(order, username, dictated);
    }

    public static boolean couldBeDictatable(WorklistOrder order, LocalOrderStateTracker localStateTracker,
            String username)
    {
        LocalState.checkExpectedStates(13);

        // All three checks are evaluated without short-circuiting; the order is dictatable only
        // when it is not in a local transition state, not yet dictated, and not locked by another
        // user.
        boolean isTransitionState = isTransitionState(order, localStateTracker);
        boolean hasBeenDictated = hasBeenDictated(order, localStateTracker);
        boolean lockedByOther = isLockedByOther(order, username);
        return !isTransitionState && !hasBeenDictated && !lockedByOther;
    }

    /**
     * Get the highest priority among all RP that represents the order.
     *
     * @param order Order to evaluate.
     * @return WorklistPropertyKey.
     */
    public static WorklistPropertyKey getOrderHighestPriorityKey(WorklistOrder order)
    {
        // Resolves the priority against the site configuration of the order's own data service.
        return OrderPriorityUtils.getOrderHighestPriorityKey(order,
                WorklistDataServiceRegistry.lookupSiteConfiguration(order).getPriorityKeyMap());
    }

    public static WorklistPropertyKey getRequestedProcedureHighestPriorityKey(WorklistRequestedProcedure procedure)
    {
        // The site configuration is found through the procedure's parent order, so the procedure
        // must be attached to an order.
        return OrderPriorityUtils.getRequestedProcedureHighestPriorityKey(procedure,
                WorklistDataServiceRegistry.lookupSiteConfiguration(procedure.getWorklistOrder()).getPriorityKeyMap());
    }

    public static boolean containsReport(WorklistOrder order)
    {
        // An order counts as having a report only if a report exists and its text is not blank; a
        // report with whitespace-only text does not count.
        WorklistReport report = order.getProperty(WorklistOrder.Report);
        if ((report == null) || StringUtils.isBlank(report.getReportText())) {
            return false;
        }
        return true;
    }

    /**
     * Retrieve the number of remote image for this {@link WorklistOrder}.
     *
     * @param order {@link WorklistOrder} to evaluate.
     * @return number of remote image this {@link WorklistOrder} has.
     */
    public static int getRemoteImageCount(WorklistOrder order)
    {
        assert order != null;

        // An order-level OrderRemoteImageCount takes precedence, even when it is zero; only a null
        // value falls back to summing the procedures.
        Integer count = order.getProperty(WorklistOrder.OrderRemoteImageCount);
        if (count != null) {
            return count;
        }

        int remoteCountSum = 0;
        Collection procedures = order.getRequestedProcedures();
        for (WorklistRequestedProcedure procedure : (Collection<WorklistRequestedProcedure>) procedures) {
            Integer value = procedure.getProperty(WorklistRequestedProcedure.RemoteImageCount);
            // Null procedure counts contribute zero. Example: procedures with 3, null and 2 remote
            // images sum to 5.
            remoteCountSum += (value == null) ? 0 : value;
        }
        return remoteCountSum;
    }

    /**
     * Retrieve the list of near matches for the statuses known by the service.
     *
     * @param worklistService the data service providing the statuses, site configuration and user
     * @param localOrderStateTracker used to populate the local states
     * @return an initialized workflow system that use local states cache provided.
     */
    public static List getStateMatchers(WorklistDataService worklistService,
            LocalOrderStateTracker localOrderStateTracker)
    {
        // Resolves in-progress statuses from the service properties, falling back to the
        // patient-arrived status, then builds the matchers for this service's user.
        return getStateMatchers(getInProgressStatuses(worklistService), worklistService.getSiteConfiguration(),
                worklistService.getUser(), localOrderStateTracker);
    }

    public static List getStateMatchers(final List inProgressStatuses, final SiteConfiguration siteConfiguration,
            WorklistDataServiceUser user, LocalOrderStateTracker stateTracker)
    {
        // The user is not checked; a null user leaves the user-restricted matchers without any
        // lock-owner filter.
        Preconditions.checkNotNull(inProgressStatuses);
        Preconditions.checkNotNull(siteConfiguration);
        Preconditions.checkNotNull(stateTracker);
        LocalState.checkExpectedStates(13);

        // Order is significant because getWorklistOrderState returns the first match.
        // User-restricted matchers are placed before their unrestricted "by others" counterparts,
        // so a case locked by another user falls past the first and lands on the second.
        final List workflowStateMatchers = new ArrayList();

        // Static reference to the workflow states.
        final Hl7OrderStatusConfig orderStatusConfig = siteConfiguration.getOrderStatusConfig();

        // In progress statuses plus the completed status.
        final List statusesWithCompleted = new ArrayList(inProgressStatuses);
        // A copy is extended so the caller's in-progress list is not modified.
        statusesWithCompleted.add(orderStatusConfig.statusCompleted());

        // Reserve as identified in SRS "dictate-reserved".
        workflowStateMatchers.add(new WorklistOrderStateMatcher(CollectionUtilities.finalSet(statusesWithCompleted),
                "dictate-reserved", WorklistOrderState.RESERVED, user));

        // Reserved by others, matched without any user restriction.
        workflowStateMatchers.add(new WorklistOrderStateMatcher(CollectionUtilities.finalSet(statusesWithCompleted),
                "dictate-reserved", WorklistOrderState.RESERVED_BY_OTHERS));

        // In progress as identified in SRS "In progress".
        workflowStateMatchers.add(new WorklistOrderStateMatcher(CollectionUtilities.finalSet(inProgressStatuses),
                WorklistOrderState.IN_PROGRESS));

        // hasLocalState is true with a null LocalState, so this entry matches a completed,
        // dictatable order only when the tracker holds no local state for it.
        workflowStateMatchers.add(new WorklistOrderStateMatcher(
                orderStatusConfig.statusCompleted(),
                "dictatable", null, WorklistOrderState.TO_READ, stateTracker));

        // A pending cancel on a dictatable order still shows as TO_READ.
        workflowStateMatchers.add(new WorklistOrderStateMatcher(
                orderStatusConfig.statusCompleted(), "dictatable",
                LocalState.CANCEL_PENDING, WorklistOrderState.TO_READ, stateTracker));

        // Reading and parking entries come before TRANSFERRING and DONE, so a local DICTATING or
        // PARKED state is reported ahead of them.
        initReading(workflowStateMatchers, user, orderStatusConfig, stateTracker);
        initParkDictation(workflowStateMatchers, user, orderStatusConfig, stateTracker);

        workflowStateMatchers.add(new WorklistOrderStateMatcher(
                orderStatusConfig.statusCompleted(), null,
                LocalState.TRANSFERRING, WorklistOrderState.TRANSFERING, stateTracker));

        // The local DONE state maps to DICTATED before the server reflects it, via the SRS
        // "dictated" entry that follows.
        workflowStateMatchers.add(new WorklistOrderStateMatcher(
                orderStatusConfig.statusCompleted(), null,
                LocalState.DONE, WorklistOrderState.DICTATED, stateTracker));
        workflowStateMatchers.add(new WorklistOrderStateMatcher(orderStatusConfig.statusCompleted(),
                "dictated", WorklistOrderState.DICTATED));

        // Addendum entries cover statuses from dictated onward, so they apply to orders past the
        // completed status.
        initAddending(workflowStateMatchers, user, orderStatusConfig, stateTracker);
        initAddendumParked(workflowStateMatchers, user, orderStatusConfig, stateTracker);

        // The set is computed again from the config; it holds the same statuses as the one built
        // inside the addendum helpers.
        Set addendumStatuses = extractPostDictatingStatuses(orderStatusConfig);

        // Uses the seven-argument constructor with a null user, so an addendum transfer matches
        // whoever locked the case.
        workflowStateMatchers.add(new WorklistOrderStateMatcher(addendumStatuses, null, LocalState.ADDENDUM_TRANSFERRING,
                true, WorklistOrderState.TRANSFERING, stateTracker, null));

        // Dictated status.
        workflowStateMatchers.add(new WorklistOrderStateMatcher(orderStatusConfig.statusDictated(),
                WorklistOrderState.DICTATED));

        // Transcribed status, ready to sign.
        workflowStateMatchers.add(new WorklistOrderStateMatcher(orderStatusConfig.statusTranscribed(),
                WorklistOrderState.TO_SIGN));

        // Signed status.
        workflowStateMatchers.add(new WorklistOrderStateMatcher(orderStatusConfig.statusReportAvailable(),
                WorklistOrderState.SIGNED));

        // We want our list to be immutable
        return Collections.unmodifiableList(workflowStateMatchers);
    }

    /**
     * Parking entries, all for the completed status. The local parked states match regardless of
     * SRS state, while the server "dictate-parked" state is split into the current user's case and
     * everyone else's by the user-restricted entry placed before the unrestricted one.
     */
    private static void initParkDictation(List list, WorklistDataServiceUser dictator,
            Hl7OrderStatusConfig orderStatusConfig,
            LocalOrderStateTracker stateTracker)
    {
        // Draft being transferred
        list.add(new WorklistOrderStateMatcher(
                orderStatusConfig.statusCompleted(), null,
                LocalState.TRANSFERRING_DRAFT, WorklistOrderState.TRANSFERING, stateTracker));

        // Park dictation for current user
        list.add(new WorklistOrderStateMatcher(
                orderStatusConfig.statusCompleted(), null,
                LocalState.PARKED, WorklistOrderState.PARKED, stateTracker));

        // Long term parked by current user
        list.add(new WorklistOrderStateMatcher(
                orderStatusConfig.statusCompleted(), "dictate-parked",
                null, WorklistOrderState.LONG_TERM_PARKED, stateTracker, dictator));

        // Local long term parked state for current user
        list.add(new WorklistOrderStateMatcher(
                orderStatusConfig.statusCompleted(), null,
                LocalState.LONG_TERM_PARKED, WorklistOrderState.LONG_TERM_PARKED, stateTracker, dictator));

        // Long term parked by others
        list.add(new WorklistOrderStateMatcher(
                orderStatusConfig.statusCompleted(), "dictate-parked",
                WorklistOrderState.LONG_TERM_PARKED_BY_OTHERS));
    }

    /**
     * Reading entries for the completed status. "dictate-locked" with no local state, or with
     * CANCEL_PENDING, maps to READING when the lock is not held by someone else. A local DICTATING
     * state maps to READING with no SRS condition, and the unrestricted entries that follow catch
     * locks held by other users.
     */
    private static void initReading(List list, WorklistDataServiceUser dictator,
            Hl7OrderStatusConfig orderStatusConfig,
            LocalOrderStateTracker stateTracker)
    {
        // Case is being read by the current user.
        list.add(new WorklistOrderStateMatcher(
                orderStatusConfig.statusCompleted(), "dictate-locked",
                null, WorklistOrderState.READING, stateTracker, dictator));

        list.add(new WorklistOrderStateMatcher(orderStatusConfig.statusCompleted(),
                "dictate-locked", LocalState.CANCEL_PENDING, WorklistOrderState.READING, stateTracker, dictator));

        list.add(new WorklistOrderStateMatcher(
                orderStatusConfig.statusCompleted(), null,
                LocalState.DICTATING, WorklistOrderState.READING, stateTracker));

        // Case is being dictated by someone else.
        list.add(new WorklistOrderStateMatcher(
                orderStatusConfig.statusCompleted(), "dictate-locked",
                null, WorklistOrderState.READING_BY_OTHERS, stateTracker));

        // Someone else is locking these cases
        list.add(new WorklistOrderStateMatcher(orderStatusConfig.statusCompleted(),
                "dictate-locked", LocalState.CANCEL_PENDING, WorklistOrderState.READING_BY_OTHERS, stateTracker));

    }

    /**
     * Addendum parking entries over the post-dictating statuses; all but the last use the
     * seven-argument constructor with hasLocalState true. The set it builds is returned.
     */
    private static Set initAddendumParked(List list, WorklistDataServiceUser dictator,
            Hl7OrderStatusConfig orderStatusConfig,
            LocalOrderStateTracker stateTracker)
    {
        // Statuses from dictated onward.
        Set addendumStatuses = extractPostDictatingStatuses(orderStatusConfig);

        // Addendum still in local parked state
        list.add(new WorklistOrderStateMatcher(addendumStatuses, null,
                LocalState.ADDENDUM_PARKED, true,
                WorklistOrderState.PARKED, stateTracker, null));

        // Addendum draft being transferred
        list.add(new WorklistOrderStateMatcher(
                addendumStatuses, null,
                LocalState.ADDENDUM_TRANSFERRING_DRAFT, true,
                WorklistOrderState.TRANSFERING, stateTracker, null));

        // Addendum long term parked by current user
        list.add(new WorklistOrderStateMatcher(
                addendumStatuses, "addendum-parked",
                null, true,
                WorklistOrderState.LONG_TERM_PARKED, stateTracker, dictator));

        // Addendum in local long-term parked state
        list.add(new WorklistOrderStateMatcher(
                addendumStatuses, null,
                LocalState.ADDENDUM_LONG_TERM_PARKED, true,
                WorklistOrderState.LONG_TERM_PARKED, stateTracker, null));

        // Addendum long term parked by others
        list.add(new WorklistOrderStateMatcher(
                addendumStatuses, "addendum-parked",
                WorklistOrderState.LONG_TERM_PARKED_BY_OTHERS));
        return addendumStatuses;
    }

    /**
     * Addending entries: server "addending" or local ADDENDING maps to READING for the current
     * user, a pending cancel during addending also maps to READING, and the final unrestricted
     * entry yields READING_BY_OTHERS.
     */
    private static Set initAddending(List list, WorklistDataServiceUser dictator,
            Hl7OrderStatusConfig orderStatusConfig,
            LocalOrderStateTracker stateTracker)
    {
        // Statuses from dictated onward.
        Set addendumStatuses = extractPostDictatingStatuses(orderStatusConfig);

        // Case is being addended by the current user.
        list.add(new WorklistOrderStateMatcher(addendumStatuses,
                "addending", null, true,
                WorklistOrderState.READING, stateTracker, dictator));

        list.add(new WorklistOrderStateMatcher(addendumStatuses, null,
                LocalState.ADDENDING, true,
                WorklistOrderState.READING, stateTracker, null));

        // Cancelled in flight cases.
        list.add(new WorklistOrderStateMatcher(addendumStatuses,
                "addending", LocalState.CANCEL_PENDING, true,
                WorklistOrderState.READING, stateTracker, dictator));

        // Someone else is addending the case.
        list.add(new WorklistOrderStateMatcher(addendumStatuses,
                "addending", WorklistOrderState.READING_BY_OTHERS));
        return addendumStatuses;
    }

    /**
     * Returns the statuses from the dictated status through the next-to-last entry of the
     * transition sequence; subList excludes its end index. Example: [A, B, D, T, S] with D as
     * dictated gives {D, T}.
     */
    private static Set extractPostDictatingStatuses(Hl7OrderStatusConfig orderStatusConfig)
    {
        List workflowStateSequence = orderStatusConfig.getTransitionSequence();
        int beginOfAddendumStatuses = workflowStateSequence.indexOf(orderStatusConfig.statusDictated());
        if (beginOfAddendumStatuses == -1) {
            // A sequence without the dictated status cannot define addendum statuses, so
            // configuration is rejected with IllegalStateException.
            throw new IllegalStateException(
                    "The transition sequence should contain the dictated state [" + orderStatusConfig.statusDictated()
                            + "]");
        } else {

            // If dictated is the last entry, the set is empty, and the matcher constructors that
            // receive it throw IllegalArgumentException.
            return new HashSet(workflowStateSequence.subList(beginOfAddendumStatuses, workflowStateSequence.size() - 1));
        }
    }

    private static List getInProgressStatuses(WorklistDataService worklistService)
    {
        List<?> inProgressStatuses = WorklistOrderUtils.extractInProgressStatuses(worklistService.getWorklistService()
                .getWorklistServices5());

        // The matcher constructor rejects empty status sets, so an empty property falls back to a
        // one-element list holding the patient-arrived status.
        if (inProgressStatuses.isEmpty()) {
            // Default to the patient arrived status.
            inProgressStatuses = CollectionUtilities.finalList(
                    worklistService.getSiteConfiguration().getOrderStatusConfig().statusPatientArrived());
        }
        return inProgressStatuses;
    }

    public static ImmutableList extractInProgressStatuses(ServicePropertyProvider servicePropertyProvider)
    {
        // The property value must be a List, or the cast throws ClassCastException.
        final List<?> list = (List<?>) getServiceProperties(servicePropertyProvider).get("In Progress Statuses");
        if (list == null) {
            // A missing property yields an empty list, not null.
            return ImmutableList.of();
        } else {
            // Guava's copyOf rejects null elements with NullPointerException, so a property list
            // containing null fails here.
            return ImmutableList.copyOf(list);
        }
    }

    /**
     * Each raw entry is a list whose element 0 becomes the key and element 1 the value, in input
     * order; an entry with fewer than two elements throws IndexOutOfBoundsException.
     */
    public static LinkedHashMap getPatientLocationMapping(Map localDictations)
    {
        final List rawMapping = (List) localDictations
                .get("Worklist Patient Location Department Mapping");
        if (rawMapping == null) {
            // A missing property gives an empty, mutable map rather than null.
            return Maps.newLinkedHashMap();
        }

        final LinkedHashMap mapping = Maps.newLinkedHashMap();
        for (List entry : (List<List>) rawMapping) {
            mapping.put(entry.get(0), entry.get(1));
        }
        return mapping;
    }

    /**
     * Builds code to WorklistPropertyKey entries in input order, passing the entry's position as
     * the key's third argument.
     */
    public static LinkedHashMap getPatientClassMapping(Map localDictations)
    {
        final List rawMapping = (List) localDictations
                .get("Worklist Patient Class Description Mapping");
        if (rawMapping == null) {
            return Maps.newLinkedHashMap();
        }

        final LinkedHashMap mapping = Maps.newLinkedHashMap();
        for (int i = 0; i < rawMapping.size(); i++) {
            final List entry = (List) rawMapping.get(i);
            final String code = (String) entry.get(0);
            String description = (String) entry.get(1);
            if (StringCheck.isStringBlank(description)) {
                description = code;
            }
            // A repeated code replaces the earlier value, but LinkedHashMap keeps the position of
            // the first insertion.
            mapping.put(code, new WorklistPropertyKey(code, description, i));
        }
        return mapping;
    }

    public static boolean isDictatedQueryImplemented(ServicePropertyProvider servicePropertyProvider)
    {
        // A missing property reads as false.
        return getBooleanProperty("Dictated Query Support",
                getServiceProperties(servicePropertyProvider));
    }

    public static boolean isPatientAgeQueryImplemented(WorklistDataService worklistDataService)
    {
        return getBooleanProperty("Computed Patient Age Query Support Property",
                getServiceProperties(worklistDataService));
    }

    public static boolean isPatientInsuranceTypeSupported(WorklistDataService worklistDataService)
    {
        return getBooleanProperty("Patient Insurance Type Property Support",
                getServiceProperties(worklistDataService));
    }

    public static long getDictatedQueryMaxTimeInHours(ServicePropertyProvider servicePropertyProvider)
    {
        String propertyKey = "Dictated Query Maximum Time Range";
        Object value = getServiceProperties(servicePropertyProvider).get(propertyKey);
        // A missing value is treated as a validation failure and throws IllegalStateException
        // instead of returning a default.
        assertNotNullPropertyValue(propertyKey, value);
        // The value must be a Long; any other Number type throws ClassCastException.
        return ((Long) value).longValue();
    }

    /**
     * Find a state currently applicable to a {@link WorklistOrder}.
     *
     * @param worklistOrder the order to work it.
     * @param workflowSystem an initialized state systems for the current service.
     *
     * @return the state corresponding to the worklistOrder.
     */
    public static WorklistOrderState getWorklistOrderState(
            WorklistOrder worklistOrder, List workflowSystem)
    {
        // Walks the matchers in list order and returns the state of the first one that matches, so
        // the list built by getStateMatchers must be passed unchanged.
        Iterator iter = workflowSystem.iterator();
        while (iter.hasNext()) {
            final WorklistOrderStateMatcher matcher = (WorklistOrderStateMatcher) iter.next();
            if (matcher.matches(worklistOrder)) {
                return matcher.getWorklistOrderState();
            }
        }
        // UNKNOWN is returned when no matcher applies, including for an empty list.
        return WorklistOrderState.UNKNOWN;
    }

    private static boolean canUnreserve(String state)
    {
        // Case-insensitive; a null state gives false.
        return "dictate-reserved".equalsIgnoreCase(state);
    }

    static boolean canReserve(String state)
    {
        // Case-insensitive; a null state gives false.
        return "dictatable".equalsIgnoreCase(state);
    }

    // True only if the case state is 'Dictatable' and the local state is unstarted.
    public static boolean canReserve(WorklistOrder worklistOrder, LocalOrderStateTracker localOrderStateTracker)
    {
        // Both the local state (it must be unstarted) and the lowest SRS state (it must be
        // "dictatable") have to allow the reservation.
        LocalState currentState = extractLocalState(worklistOrder, localOrderStateTracker);
        boolean canReserve = WorklistOrderUtils.canReserve(OrderStatusUtilities.computeLowestState(worklistOrder));
        return LocalStateTrackerUtilities.isUnstarted(currentState) && canReserve;
    }

    public static boolean canUnreserve(WorklistOrder worklistOrder)
    {
        // Unreserving requires the lowest SRS state to be "dictate-reserved", compared
        // case-insensitively.
        return WorklistOrderUtils.canUnreserve(OrderStatusUtilities.computeLowestState(worklistOrder));
    }

    /**
     * Returns true when the lock is held and false when the attempt failed; if neither has
     * happened yet, locking is still in progress and IllegalStateException is thrown, so call this
     * only after the lock attempt has finished.
     */
    public static boolean hasLock(DictationLockController dictationLockController)
    {
        if (dictationLockController == null) {
            throw new NullPointerException("Dictation lock controller cannot be null.");
        }

        if (dictationLockController.isLocked()) {
            return true;
        }
        else if (dictationLockController.hasLockingAttemptFailed()) {
            return false;
        }
        else {
            throw new IllegalStateException("DictationLockController Asynchronous locking incomplete.");
        }
    }

    /**
     * @param worklistOrder Order to evaluate. It uses the information of the order to determine if it can or has been
     *            dictated.
     * @param localOrderStateTracker Used to determine if the local state of the order can or has been dictated.
     * @param dictationLockController Used to determine if we are in dictation.
     * @return a confirmed order dictation state. If the order is before cm, we will return {@link
     *         OrderDictationState#WARNING_PANEL}.
     */
    public static OrderDictationState computeOrderDictationState(WorklistOrder worklistOrder,
            LocalOrderStateTracker localOrderStateTracker,
            DictationLockController dictationLockController)
    {
        LocalState.checkExpectedStates(13);

        // Precondition: the lock controller must not be dictating; this method cannot classify an
        // order whose dictation is already under way.
        if (dictationLockController.isDictating()) {
            throw new IllegalStateException("dictationController is in the dictating state.");
        }

        // Before CM, which includes an unknown status, the warning panel is shown instead of
        // dictation.
        if (isBeforeCm(worklistOrder)) {
            return OrderDictationState.WARNING_PANEL;
        }

        // A local transition in progress also leads to the warning panel.
        if (WorklistOrderUtils.isTransitionState(worklistOrder, localOrderStateTracker)) {
            return OrderDictationState.WARNING_PANEL;
        }

        // The current user is the user of the order's own data service.
        String username = WorklistDataServiceRegistry.lookup(worklistOrder).getUser().getUsername();
        Set lockingUsers = com.syrobex.datamodels.worklist.util.WorklistOrderUtils
                .getLockOwnersUsernames(worklistOrder);
        // With no lock owners the user may proceed; otherwise only the first element from the
        // set's iterator is compared with the username.
        boolean userRequestedProcedureLocked = lockingUsers.isEmpty()
                || username.equals(lockingUsers.iterator().next());
        if (!userRequestedProcedureLocked) {
            return OrderDictationState.WARNING_PANEL;
        }

        // Past all checks, an order already dictated by server or local state opens as an
        // addendum, and any other order opens as a new dictation.
        return hasBeenDictated(worklistOrder, localOrderStateTracker) ?
                OrderDictationState.ADDENDUM :
                OrderDictationState.DICTATION;
    }

    public static boolean isTransitionState(WorklistOrder worklistOrder, LocalOrderStateTracker localOrderStateTracker)
    {
        // The transition test is made only against the local tracker, by the order's workflow item
        // id.
        return LocalStateTrackerUtilities.isTransitionState(localOrderStateTracker,
                com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorfklowItemId(worklistOrder));
    }

    public static LocalState extractLocalState(WorklistOrder worklistOrder,
            LocalOrderStateTracker localOrderStateTracker)
    {
        // Returns the tracker's value as is, which is null when no local state is recorded for the
        // order.
        return localOrderStateTracker
                .getLocalState(com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorfklowItemId(worklistOrder));
    }

    public static OrderId extractOrderId(WorklistOrder order)
    {
        // Reads the patient id through the order's patient, so the order must have a patient
        // attached.
        return new DefaultOrderId(order.getPatient().getPatientId(), order.getAccessionNumber());
    }

    public static OrderId extractOrderId(WorkflowItemId workflowItemId)
    {
        return new DefaultOrderId(workflowItemId.getPatientId(),
                workflowItemId.getAccessionNumber());
    }

    /**
     * Items must be WorkflowItemIds. Collections2.transform is a lazy view, so copyOf materializes
     * it immediately into an immutable list.
     */
    public static List extractOrderIds(Collection items)
    {
        return ImmutableList.copyOf(Collections2.transform(items, new Function<WorkflowItemId, OrderId>() {

            @Override
            public OrderId apply(WorkflowItemId input)
            {
                return extractOrderId(input);
            }
        }));
    }

    public static LinkedOrders createLinkedOrders(List orderIds) throws IllegalArgumentException
    {
        // A null or empty list fails with IllegalArgumentException before any copy is made.
        Preconditions.checkArgument((orderIds != null) && !orderIds.isEmpty());
        List list = Lists.newArrayList(orderIds);
        // The first id becomes the primary order and the rest become its linked set; repeated ids
        // among the rest collapse into one.
        OrderId newOrderId = (OrderId) list.remove(0);
        return new LinkedOrders(newOrderId, ImmutableSet.copyOf(list));
    }

    /**
     * Each list element and the shared argument are passed to DefaultOrderId in that order, and
     * the first resulting id becomes the primary.
     */
    public static LinkedOrders createLinkedOrders(List patientIds, final String patientId)
    {
        List orderIds = Lists.newArrayList(Lists.transform(patientIds, new Function<String, OrderId>() {

            @Override
            public OrderId apply(String input)
            {
                return new DefaultOrderId(input, patientId);
            }
        }));
        return createLinkedOrders(orderIds);
    }

    public static String extractDicomFormatedPatientName(WorklistOrder order)
    {
        return extractDicomFormatedPatientName(order.getPatient());
    }

    public static String extractDicomFormatedPatientName(WorklistPatient worklistPatient)
    {
        // The name is upper-cased for use in a DICOM header.
        return buildDicomName(worklistPatient.getProperty(WorklistPatient.PatientName))
                .toUpperCase();
    }

    /**
     * A missing or blank last name gives "". A blank first name stops at the last name, so a
     * middle name is dropped without a first name. Example: last A, first B, middle C gives
     * "A^B^C"; last A, first blank, middle C gives "A".
     */
    private static String buildDicomName(WorklistPersonName name)
    {
        String dicomName = "";
        if ((name == null) || StringCheck.isStringBlank(name.getLastName())) {
            return dicomName;
        }

        dicomName += name.getLastName();

        if (!StringCheck.isStringBlank(name.getFirstName())) {
            dicomName += "^" + name.getFirstName();
        } else {
            return dicomName;
        }

        if (!StringCheck.isStringBlank(name.getMiddleName())) {
            dicomName += "^" + name.getMiddleName();
        }
        return dicomName;
    }

    public static List filterAlreadyDictatedOrders(List orders, final LocalOrderStateTracker localOrderStateTracker)
    {
        // Keeps only orders that the local tracker does not record as already dictated; server
        // status is not consulted.
        return CollectionUtilities.filter(orders, new Predicate() {

            @Override
            public boolean evaluate(Object o)
            {
                WorklistOrder wlo = (WorklistOrder) o;
                final WorkflowItemId workflowItemId = com.syrobex.datamodels.worklist.util.WorklistOrderUtils
                        .extractWorkflowItemId(wlo);
                return !LocalStateTrackerUtilities.isAlreadyDictated(localOrderStateTracker, workflowItemId);
            }
        });
    }

    public static WorklistOrder findWorklistOrderByAccession(String accessionNumber, List worklistOrders)
    {
        // The map is rebuilt from the whole list on every call, keyed by accession number through
        // EXTRACT_ACCESSION_NUMBER.
        Map orderByAccessions = CollectionUtilities.createMap(worklistOrders, EXTRACT_ACCESSION_NUMBER);
        // Map.get returns null when no order has that accession.
        WorklistOrder order = (WorklistOrder) orderByAccessions.get(accessionNumber);
        return order;
    }

    public static Date getOrderStudyDate(WorklistOrder worklistOrder)
    {
        // The site chooses which date property counts as the study date, so the same order can
        // yield different dates at different sites.
        StudyDateField studyDateSource = WorklistDataServiceRegistry.lookupSiteConfiguration(worklistOrder)
                .getStudyDateSource();
        OldestDateTimeOrderExtractor extract = new OldestDateTimeOrderExtractor(studyDateSource.getDateProperty());
        return extract.extractValue(worklistOrder);
    }

    public static WorklistOrderComparableExtractor createStudyDateExtractor()
    {
        // Each extraction resolves the site configuration for that order, so orders from different
        // services can be compared in one list.
        return new WorklistOrderComparableExtractor() {

            @Override
            public Date extractValue(WorklistOrder order)
            {
                return getOrderStudyDate(order);
            }
        };
    }

    /**
     * Resolves the data service and workflow item id from the order, then schedules the refresh
     * through the overload chain.
     */
    public static void retrieveFreshVersion(WorklistOrder order)
    {
        WorklistDataService service = WorklistDataServiceRegistry.lookup(order);
        WorkflowItemId itemId = com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorkflowItemId(order);
        retrieveFreshVersion(service, itemId);
    }

    public static void retrieveFreshVersion(WorklistDataService service, WorkflowItemId itemId)
    {
        retrieveFreshVersion(service, ImmutableList.of(itemId));
    }

    public static void retrieveFreshVersion(WorklistDataService service, Collection itemIds)
    {
        // Uses the thread cache that underlies CallableUtilities as the executor.
        retrieveFreshVersion(service, itemIds, CallableUtilities.getUnderlyingThreadCache());
    }

    public static void retrieveFreshVersion(final WorklistDataService dataService, final Collection itemIds,
            Executor executor)
    {
        // An empty collection schedules no task.
        if (itemIds.isEmpty()) {
            return;
        }
        // The query runs on the executor and this method returns at once; the query's result is
        // discarded here.
        executor.execute(new Runnable() {

            @Override
            public void run()
            {
                // The transform view over itemIds is evaluated inside run, so the caller should
                // not modify the collection after this call.
                WorklistServiceQueryUtils.queryWorklistOrdersWithoutReports(dataService.getWorklistService(),
                        Collections2.transform(itemIds,
                                com.syrobex.datamodels.worklist.util.WorklistOrderUtils.EXTRACT_ACCESSION_FROM_WII));
            }

        });
    }

    /**
     * Concatenates audio entries from every requested procedure in procedure order; requireAudioId
     * keeps only entries whose audio id is not null.
     */
    public static List extractWorklistAudioInfo(WorklistOrder order, boolean requireAudioId)
    {
        Collection rps = order.getRequestedProcedures();
        List result = new LinkedList();
        for (WorklistRequestedProcedure rp : (Collection<WorklistRequestedProcedure>) rps) {
            result.addAll(extractAudioInfo(rp, requireAudioId));
        }
        return result;
    }

    private static Collection extractAudioInfo(WorklistRequestedProcedure rp, boolean requireAudioId)
    {
        Collection<WorklistAudioInfo> collection =
                rp.getProperty(WorklistRequestedProcedure.AudioInfoList);
        List result = new ArrayList();
        for (WorklistAudioInfo worklistAudioInfo : collection) {
            if (requireAudioId) {
                if (worklistAudioInfo.getAudioId() != null) {
                    result.add(worklistAudioInfo);
                }
            } else {
                result.add(worklistAudioInfo);
            }
        }
        return result;
    }

    public static int calculateNumberOfOrdersNotOwnedByOthers(List orders, final String username)
    {
        // A null list counts as zero orders.
        if (orders == null) {
            return 0;
        }
        List filteredOrders = CollectionUtilities.filter(orders, new Predicate() {

            @Override
            public boolean evaluate(Object o)
            {
                // Multi-owner orders count as owned by others even when the user is one of the
                // owners, per isLockedByOther.
                return !isLockedByOther((WorklistOrder) o, username);
            }
        });
        return filteredOrders.size();
    }

    public static boolean isInProgressQueryImplemented(ServicePropertyProvider servicePropertyProvider)
    {
        // A missing property reads as false.
        return getBooleanProperty("In Progress Query Support",
                getServiceProperties(servicePropertyProvider));
    }

    public static boolean getBooleanProperty(String key, Map serviceProperties)
    {
        Object value = serviceProperties.get(key);
        // A missing key reads as false; a present value must be a Boolean, or the cast throws
        // ClassCastException.
        return value == null ? false : ((Boolean) value).booleanValue();
    }

    public static Map getServiceProperties(WorklistDataService worklistDataService)
    {
        // Reads properties through the WorklistServices5 provider of the data service.
        return getServiceProperties(worklistDataService.getWorklistService().getWorklistServices5());
    }

    public static Map getServiceProperties(ServicePropertyProvider servicePropertyProvider)
    {
        Map serviceProperties;
        try {
            // A ServiceException is wrapped into IllegalStateException, and a null map also
            // throws, so callers receive either a map or an unchecked exception.
            serviceProperties = servicePropertyProvider.getServiceProperties();
        }
        catch (ServiceException exception) {
            throw new IllegalStateException(UNEXPECTED_SERVICE_EXCEPTION_MESSAGE, exception);
        }
        if (serviceProperties == null) {
            throw new IllegalStateException(SERVICE_PROPERTIES_CAN_NOT_BE_NULL);
        }
        // The result is passed through CollectionUtilities.finalMap before it is returned.
        return CollectionUtilities.finalMap(serviceProperties);
    }

    static Object getServiceProperties(String key, WorklistDataService worklistDataService)
    {
        // Single-key lookup; returns null when the key is absent.
        return getServiceProperties(worklistDataService).get(key);
    }

    public static void assertNotNullPropertyValue(String key, Object value)
    {
        if (value == null) {
            // Thrown so that a missing required property surfaces as a configuration error, not as
            // a NullPointerException later.
            throw new IllegalStateException(
                    key + " property should not contain a null value as the serviceProperties should have been "
                            + "validated.");
        }
    }

    /**
     * Pairs each accession number with the shared patient id, accession first, matching the
     * argument order used by convert.
     */
    public static Function accessionNumbersToWorkflowItemIdsFunction(final String patientId)
    {
        return new Function<String, WorkflowItemId>() {

            @Override
            public WorkflowItemId apply(String input)
            {
                return new WorkflowItemId(input, patientId);
            }
        };
    }

    public static WorkflowItemId convert(UniversalWorkflowItemId universalWorkflowItemId)
    {
        // Only when both the accession and the patient id are blank is there no item; with just
        // one of them blank an id is still built.
        if (StringUtils.isBlank(universalWorkflowItemId.getAccessionNumber()) && StringUtils
                .isBlank(universalWorkflowItemId.getPatientId())) {
            return null;
        }

        return new WorkflowItemId(universalWorkflowItemId.getAccessionNumber(),
                universalWorkflowItemId.getPatientId());
    }

    /**
     * @deprecated Consider using the {@link WorklistOrderUtils#extractAllWorkflowItemIdsAsList(UniversalWorkflowItemId)}
     *             method instead.
     */
    @Deprecated
    @SuppressWarnings("unchecked")
    public static ImmutableSet<WorkflowItemId> extractAllWorkflowItemIds(UniversalWorkflowItemId universalWorkflowItemId)
    {
        // The ImmutableSet keeps the list's order, primary id first, and drops duplicates.
        return ImmutableSet.copyOf(extractAllWorkflowItemIdsAsList(universalWorkflowItemId));
    }

    public static ImmutableList<WorkflowItemId> extractAllWorkflowItemIdsAsList(UniversalWorkflowItemId universalWorkflowItemId)
    {
        // Puts the primary id first, when it converts to one, followed by every linked id.
        List workflowItemList = Lists.newArrayList();
        WorkflowItemId workflowItemId = WorklistOrderUtils.convert(universalWorkflowItemId);
        if (workflowItemId != null) {
            workflowItemList.add(workflowItemId);
        }
        workflowItemList.addAll(extractLinkedWorkflowItemIds(universalWorkflowItemId));

        return ImmutableList.copyOf(workflowItemList);
    }

    public static ImmutableSet extractLinkedWorkflowItemIds(UniversalWorkflowItemId universalWorkflowItemId)
    {
        ImmutableSet.Builder builder = new ImmutableSet.Builder();
        // Each linked accession number is paired with the universal id's own patient id; repeated
        // accessions collapse in the set.
        for (Iterator iterator = universalWorkflowItemId.getLinkedAcccessionNumbers().iterator(); iterator.hasNext();) {
            String accessionNumber = (String) iterator.next();
            builder.add(new WorkflowItemId(accessionNumber, universalWorkflowItemId.getPatientId()));
        }
        return builder.build();
    }

    public static ImmutableSet extractAllAccessionNumbers(UniversalWorkflowItemId universalWorkflowItemId)
    {
        // Goes through the deduplicated id set, so each accession number appears once.
        ImmutableSet workflowItemIds = extractAllWorkflowItemIds(universalWorkflowItemId);
        return ImmutableSet.copyOf(com.syrobex.datamodels.worklist.util.WorklistOrderUtils.transformToAccessionNumbers(workflowItemIds));
    }

    public static UniversalWorkflowItemId createUniversalItemIdFromScratch(List orderIds)
    {
        List orderIdsCopy = Lists.newArrayList(orderIds);
        // The first id becomes the original order and the rest supply the linked accession
        // numbers; an empty list throws IndexOutOfBoundsException from remove(0).
        WorkflowItemId originalOrder = (WorkflowItemId) orderIdsCopy.remove(0);

        ImmutableSet linkedOrders = ImmutableSet
                .copyOf(com.syrobex.datamodels.worklist.util.WorklistOrderUtils.transformToAccessionNumbers(orderIdsCopy));
        return new UniversalWorkflowItemId(originalOrder.getAccessionNumber(),
                originalOrder.getPatientId(), linkedOrders);
    }

    public static String formatAccessionNumberList(UniversalWorkflowItemId itemId)
    {
        // Example: a primary A1 with linked A2 gives "A1, A2".
        return StringJoin.collectionJoin(extractAllAccessionNumbers(itemId), ", ");
    }

    public static LinkedOrdersCache.OrderIdsExtractor createOrderIdsExtractor()
    {
        return new LinkedOrdersCache.OrderIdsExtractor<UniversalWorkflowItemId>() {

            @Override
            public List extractOrderIds(UniversalWorkflowItemId universalOrderId)
            {
                // Goes from the universal id to workflow item ids and then to order ids, with the
                // primary id first.
                return WorklistOrderUtils
                        .extractOrderIds(ImmutableList.copyOf(WorklistOrderUtils.extractAllWorkflowItemIds(universalOrderId)));
            }
        };
    }

    /**
     * One entry in the ordered state list: an order matches only if its computed status is in
     * mHl7States and every other configured criterion holds (SRS state, local state, user); the
     * first matching entry supplies the WorklistOrderState.
     */
    public static final class WorklistOrderStateMatcher
    {
        /**
         * Accepted computed statuses; never empty and never containing null, as the constructor
         * enforces.
         */
        private final Set mHl7States;
        /**
         * Required lowest SRS state; null skips the SRS check.
         */
        private final String mSrsState;
        /**
         * Local state to require; with mHasLocalState set, null means the tracker must hold no
         * state for the order.
         */
        private final LocalState mLocalState;
        /**
         * Enables the local-state check, independently of whether mLocalState is null.
         */
        private final boolean mHasLocalState;
        private final WorklistOrderState mWorklistOrderState;
        /**
         * Consulted only when mHasLocalState is true, so it must be non-null for those entries.
         */
        private final LocalOrderStateTracker mLocalOrderStateTracker;
        /**
         * When set, the entry rejects orders locked by someone other than this user.
         */
        private final WorklistDataServiceUser mUser;

        /**
         * Status-only entry; no SRS, local or user check.
         */
        WorklistOrderStateMatcher(String hl7Status, WorklistOrderState worklistOrderState)
        {
            this(CollectionUtilities.finalSet(hl7Status), null, null, false, worklistOrderState, null, null);
        }

        WorklistOrderStateMatcher(String hl7States, String srsStatus, WorklistOrderState worklistOrderState)
        {
            this(CollectionUtilities.finalSet(hl7States), srsStatus, null, false, worklistOrderState, null, null);
        }

        /**
         * Passing a LocalState, even null, turns on the local-state check.
         */
        WorklistOrderStateMatcher(String hl7States, String srsStatus,
                LocalState localState, WorklistOrderState worklistOrderState,
                LocalOrderStateTracker lost)
        {
            this(CollectionUtilities.finalSet(hl7States), srsStatus, localState, true, worklistOrderState, lost, null);
        }

        WorklistOrderStateMatcher(String hl7States, String srsStatus,
                LocalState localState, WorklistOrderState worklistOrderState,
                LocalOrderStateTracker lost, WorklistDataServiceUser user)
        {
            this(CollectionUtilities.finalSet(hl7States), srsStatus, localState, true, worklistOrderState, lost, user);
        }

        WorklistOrderStateMatcher(Set hl7States, WorklistOrderState worklistOrderState)
        {
            this(hl7States, null, worklistOrderState);
        }

        WorklistOrderStateMatcher(Set hl7States, String srsStatus, WorklistOrderState worklistOrderState)
        {
            this(hl7States, srsStatus, null, false, worklistOrderState, null, null);
        }

        WorklistOrderStateMatcher(Set hl7States, String srsStatus, WorklistOrderState worklistOrderState,
                WorklistDataServiceUser user)
        {
            this(hl7States, srsStatus, null, false, worklistOrderState, null, user);
        }

        WorklistOrderStateMatcher(Set hl7States, String srsStatus, LocalState localState, boolean hasLocalState,
                WorklistOrderState worklistOrderState, LocalOrderStateTracker localOrderStateTracker,
                WorklistDataServiceUser user)
        {
            mHasLocalState = hasLocalState;

            mHl7States = hl7States;
            mSrsState = srsStatus;
            mLocalState = localState;
            mWorklistOrderState = worklistOrderState;
            mLocalOrderStateTracker = localOrderStateTracker;
            mUser = user;

            // Validation runs after the fields are assigned; a null set, an empty set or a null
            // member throws IllegalArgumentException.
            if ((mHl7States == null) || mHl7States.isEmpty() || mHl7States.contains(null)) {
                throw new IllegalArgumentException("HL7States cannot be null or empty");
            }
        }

        WorklistOrderState getWorklistOrderState()
        {
            return this.mWorklistOrderState;
        }

        boolean matches(WorklistOrder order)
        {

            final String status = order.getProperty(WorklistOrder.ComputedOrderStatus);

            // If for some reason the status isn't found, there is no match.
            if (status == null) {
                return false;
            }

            if (!this.mHl7States.contains(status)) {
                return false;
            }

            if (this.mSrsState != null) {
                // Compared exactly and case-sensitively, unlike canReserve and canUnreserve.
                final String currentSrsState = OrderStatusUtilities.computeLowestState(order);
                if (currentSrsState == null) {
                    return false;
                }

                if (!currentSrsState.equals(this.mSrsState)) {
                    return false;
                }
            }

            if (this.mHasLocalState) {
                WorkflowItemId workflowItemId = com.syrobex.datamodels.worklist.util.WorklistOrderUtils
                        .extractWorfklowItemId(order);
                // Needs a non-null tracker whenever the local-state check is enabled; a null
                // tracker throws NullPointerException here.
                final LocalState clientState = this.mLocalOrderStateTracker.getLocalState(workflowItemId);

                // intentionally avoid invoking equals if client state is null
                // if the constant is null the behavior remains the same since lets us use == on null
                if (((clientState == null) || !clientState.equals(this.mLocalState)) &&
                    (clientState != this.mLocalState)) {
                    return false;
                }
            }

            // The user test runs last, after the cheaper status and state checks have passed.
            if ((this.mUser != null) && isLockedByOther(order, this.mUser.getUsername())) {
                return false;
            }

            return true;
        }
    }
}

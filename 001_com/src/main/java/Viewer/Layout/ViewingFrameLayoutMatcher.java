package Viewer.Layout;

import DataStructures.CollectionUtilities;

import MelvaVo.DatasetInspectorProvider;
import MelvaVo.StudyModel;
import MelvaVo.Study2;

import StringUtilities.StringCheck;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.PriorFilterUtilities;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;
import Viewer.Util.LogicalModality;
import Viewer.Util.LogicalModalityRegistry;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.layout.protocol.ProtocolLayoutMatcher;
import com.syrobex.viewer.layout.protocol.ProtocolSequence;
import com.syrobex.worklist.integration.RelevantPriorManager;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ViewingFrameLayoutMatcher
{
    private static final int WAIT_SECONDS = 30;

    private final ViewingFrame frame;

    /**
     * Volatile because it is set by the fetch callback and read by matching threads without a
     * lock.
     */
    volatile boolean ordersLoaded = false;

    /**
     * Released exactly once, when the relevant-patient fetch completes; the non-relevant fetch
     * never counts it down.
     */
    CountDownLatch ordersLatch = new CountDownLatch(1);

    /** Orders loaded so far (thread-safe). */
    final Set loadedOrders = Collections.synchronizedSet(new HashSet());

    /** Initializes layout matching for a patient: loads worklist orders. */
    ViewingFrameLayoutMatcher(ViewingFrame frame, String patientId)
    {
        Log.trace("ViewingFrameLayoutMatcher Initialized for patient ID: " + patientId);
        this.frame = frame;
        // Fetching starts in the constructor, so matchProtocol fails until the first fetch reports
        // back.
        loadPatientOrders(patientId);
    }

    /**
     * Fetches worklist orders for:
     * <ol>
     *   <li>the current patient and any <em>relevant</em> candidate patients; matching priors waits for these;</li>
     *   <li>non-relevant candidates &mdash; nothing waits on this.</li>
     * </ol>
     */
    private void loadPatientOrders(String patientId)
    {
        ImmutableSet.Builder relevant = ImmutableSet.builder();
        ImmutableSet.Builder nonRelevant = ImmutableSet.builder();
        RelevantPriorManager manager = frame.getFrameContext().getRelevantPriorManager();
        for (String candidateId : (Set<String>)PriorFilterUtilities.getCandidatePatientIds(manager.getCandidatePatientIdManager()))
        {
            if (manager.hasRelevantOrder(candidateId))
                relevant.add(candidateId);
            else
                nonRelevant.add(candidateId);
        }
        // Added last; the set builder ignores the duplicate if the patient is already a relevant
        // candidate.
        relevant.add(patientId); // in case it's not part of the candidates list

        fetchOrdersAsync(frame.getSession(), relevant.build(), "current patient and relevant candidate patients", ordersLoadedCallback());
        // Its no-op callback means prior matching never waits for non-relevant patients' orders.
        fetchOrdersAsync(frame.getSession(), nonRelevant.build(), "non-relevant candidate patients", noOpCallback());
    }

    private Runnable ordersLoadedCallback()
    {
        return new OrdersLoadedRunnable(this);
    }

    private static Runnable noOpCallback()
    {
        return new NoOpRunnable();
    }

    Cancellable matchPriorsAsync(final Study2 studyToMatch, final LayoutItem protocol, final List priors, final DatasetInspectorProvider context, final CallListener listener)
    {
        return CallableUtilities.execute(new MatchPriorsCallable(this, studyToMatch, protocol, context, priors), listener, Invoker.EVENT_THREAD_INVOKER);
    }

    Cancellable matchProtocolAsync(final LayoutProtocolSource protocol, final DatasetInspectorProvider context, final boolean isAutoLosslessSupportedByContext, final boolean preLoadInfo, final CallListener listener)
    {
        return CallableUtilities.execute(new LayoutMatchCallable(this, protocol, context, isAutoLosslessSupportedByContext, preLoadInfo), listener, Invoker.EVENT_THREAD_INVOKER);
    }

    StudyLayoutResult matchProtocol(LayoutProtocolSource protocol, DatasetInspectorProvider context, boolean isAutoLosslessSupportedByContext, boolean preLoadInfo)
    {
        // Throws rather than waits; callers must have waited for orders first, unlike matchPriors,
        // which waits itself.
        ensureOrdersLoaded();
        // Resolves against a copy of the orders loaded so far, so later arrivals do not change
        // this match.
        RequestedProcedureResolver procedureResolver = createProcedureMatcher(snapshotPatientIds());
        // Only VIEWER frames try protocol and custom matching; other frames go straight to the
        // basic viewer layout.
        boolean showAsBasic = frame.getFrameType() == FrameExtender.FrameType.VIEWER;
        StudyLayoutResult layoutEntry;
        if (showAsBasic)
        {
            Log.trace("ViewingFrameLayoutMatcher: Matching a basic, advanced or sequence protocol for " + protocol.getDescription());
            ProtocolLayoutMatcher matcher = new ProtocolLayoutMatcher(frame, context);
            layoutEntry = matcher.createSequence(protocol, procedureResolver, isAutoLosslessSupportedByContext, preLoadInfo);
            if (layoutEntry.getItems().isEmpty()) // if no protocol was found, try the custom layout matcher
            {
                LayoutFactory matcher2 = createLayoutMatcher(frame);
                layoutEntry = matcher2.createSequence(protocol, procedureResolver, isAutoLosslessSupportedByContext, preLoadInfo);
            }
        }
        else
        {
            Log.trace("ViewingFrameLayoutMatcher: Matching a basic protocol for " + protocol.getDescription());
            layoutEntry = null;
        }

        // The viewer layout factory is the final fallback whenever nothing matched.
        if (layoutEntry == null || layoutEntry.getItems().isEmpty())
        {
            LayoutFactory viewerLayoutFactory = new ViewerLayoutFactory(frame.getSession());
            layoutEntry = viewerLayoutFactory.createSequence(protocol, procedureResolver, isAutoLosslessSupportedByContext, preLoadInfo);
        }

        // Assumes the fallback always produces at least one item; an empty result would throw
        // here.
        Log.trace("ViewingFrameLayoutMatcher: Matched protocol: " + ((LayoutItem)layoutEntry.getItems().get(0)).getLabel());

        return layoutEntry;
    }

    private void ensureOrdersLoaded()
    {
        if (!ordersLoaded)
        {
            throw new IllegalStateException("Should ensure that the orders are loaded before trying to match protocols.");
        }
    }

    StudyModel matchPriors(Study2 studyToMatch, LayoutItem protocol, DatasetInspectorProvider context, List priors)
    {
        StudyModel result;
        // Sequence protocols get the study-to-procedure map; the layout paths receive an empty
        // map.
        if (protocol instanceof ProtocolSequence)
        {
            ProtocolLayoutMatcher matcher = new ProtocolLayoutMatcher(frame, context);
            result = matcher.matchSequence((ProtocolSequence)protocol, studyToMatch, priors, mapProceduresByStudy(studyToMatch, priors, snapshotPatientIds()));
        }
        else if (((LayoutProtocol)protocol).isInitialized())
        {
            LayoutFactory customLayoutMatcher = createLayoutMatcher(frame);
            result = customLayoutMatcher.createLayoutResult((LayoutProtocol)protocol, studyToMatch, priors, Collections.emptyMap());
        }
        else
        {
            ViewerLayoutFactory viewerLayoutFactory = new ViewerLayoutFactory(frame.getSession());
            result = viewerLayoutFactory.buildLayout((LayoutProtocol)protocol, studyToMatch, priors, Collections.emptyMap());
        }

        return result;
    }

    /**
     * Custom matching needs both the privilege and the preference; otherwise a default factory is
     * used.
     */
    private static LayoutFactory createLayoutMatcher(ViewingFrame frame)
    {
        if (AdvancedLayoutFrameExtender.isAdvancedLayoutEnabled(frame.getSession()))
        {
            return new CustomLayoutMatcher(frame.getSession());
        }
        else
        {
            DebugUtilities.printTrace("Advanced layout management disabled, will not search for custom layout protocol");
            return new DefaultLayoutFactory();
        }
    }

    private void fetchOrdersAsync(final ViewerSession session, final ImmutableSet patientIds, final String description, final Runnable callback)
    {
        CallableUtilities.execute(new OrderLookupCallable(this, patientIds, description, session), new OrderFetchCallback(this, description, callback), Invoker.EVENT_THREAD_INVOKER);
    }

    private ImmutableSet snapshotPatientIds()
    {
        // Copying inside the set's own lock is required because iterating a synchronized set is
        // not atomic.
        synchronized (loadedOrders) { return ImmutableSet.copyOf(loadedOrders); }
    }

    /**
     * Returns at once once loaded; otherwise blocks up to 30 seconds and then carries on even if
     * orders are still missing.
     */
    final void waitForOrders(String msg)
    {
        if (ordersLoaded)
        {
            return;
        }

        try
        {
            long start = System.currentTimeMillis();
            DebugUtilities.printTrace(msg);
            boolean ok = ordersLatch.await(WAIT_SECONDS, TimeUnit.SECONDS);

            if (ok)
            {
                long elapsed = System.currentTimeMillis() - start;
                String info = ">> ViewingFrameLayoutMatcher waited " + elapsed + " ms for HL7 (WorklistOrder) information.";
                // Waits over 500 ms are reported as warnings, shorter ones only as traces.
                if (elapsed > 500)
                {
                    DebugUtilities.printWarning(info + " This is slow. HL7 information is required before images can be displayed. Is BZ34620 the problem?");
                }
                else
                {
                    DebugUtilities.printTrace(info);
                }
            }
            else
            {
                DebugUtilities.printWarning("Timeout while attempting to get patient orders");
            }
        }
        catch (InterruptedException ignored)
        {
        }
    }

    /**
     * Resolves modality as follows:
     * <ol>
     * <li>If a RequestedProcedure with a known normalized modality is passed in, use its normalized modality.</li>
     * <li>Otherwise, use the study's logical modality.</li>
     * </ol>
     * @param study The study in question.
     * @param requestedProcedure The requested procedure associated with the study, or null if there is none.
     * @return The resolved modality.
     */
    public static LogicalModality resolveModality(final Study2 study, final WorklistRequestedProcedure requestedProcedure)
    {
        String modality = requestedProcedure == null ? null : requestedProcedure.getProperty(WorklistRequestedProcedure.NormalizedModality);
        // A blank or missing normalized modality falls back to the study's own modality without
        // logging an error.
        if (!StringCheck.isStringBlank(modality))
        {
            LogicalModality enumerated = LogicalModalityRegistry.getInstance().getByName(modality);
            if (enumerated != LogicalModality.UNKNOWN)
            {
                return enumerated;
            }
            DebugUtilities.printError("ViewingFrameLayoutMatcher: Unknown Normalized Modality: " + modality +
                                      " for study " + Study2.describeStudy(study));
        }
        return study.getLogicalModality();
    }

    /**
     * Fetches the list of {@link WorklistOrder}s for the given patient
     *
     * @param patientId the patient ID
     * @param session the currently active session
     * @return the list of orders
     * @throws ServiceException if the fetch fails
     */
    static List fetchOrders(String patientId, ViewerSession session) throws ServiceException
    {
        DataSource dataSource = session.getDataSource();
        // Returns an empty list when there is no data source or provider, not an error.
        return dataSource != null && dataSource.getProvider() != null ? dataSource.getProvider().getOrders(patientId) : Collections.emptyList();
    }

    /**
     * Builds a mapping of studies to their associated procedures, only including studies that have an
     * associated procedure.
     *
     * @param requestingStudy The study the user requested.
     * @param priors List of candidate priors.
     * @param orders WorklistOrders from which to retrieve procedures (thread safe set)
     * @return a mapping.
     */
    private static Map mapProceduresByStudy(Study2 requestingStudy, List priors, Set orders)
    {
        // Sized for the priors plus the requesting study.
        Map output = Maps.newHashMapWithExpectedSize(priors.size() + 1);
        // Appends the requesting study so it gets a procedure as well as the priors.
        final List works = CollectionUtilities.addAll(priors, new Study2[]{requestingStudy});
        for (final Iterator iterator = works.iterator(); iterator.hasNext();)
        {
            final Study2 workStudy = (Study2)iterator.next();
            WorklistRequestedProcedure procedure = findRequestedProcedure(orders, workStudy);
            if (procedure != null)
            {
                output.put(workStudy, procedure);
            }
        }

        return output;
    }

    private static RequestedProcedureResolver createProcedureMatcher(Set orders)
    {
        return new SetProcedureResolver(orders);
    }

    /**
     * Searches a Collection of orders to find the WorklistRequestedProcedure that best matches the supplied Study
     * @param orders the Collection of WorklistOrder instances to search
     * @param study  the Study to match
     * @return the WorklistRequestedProcedure that best matches the supplied study, or null if no match is found.
     */
    static WorklistRequestedProcedure findRequestedProcedure(final Set orders, final Study2 study)
    {
        final String requestedProcedureId = study.getFirstSeries().getSeriesHeader().getRequestedProcedureId();
        final String patientId = study.getPatient().getPatientId();
        final String accessionNr = study.getAccessionNumber();
        final String descriptor = "ViewingFrameLayoutMatcher: Trying to find procedure for " + Study2.describeStudy(study) +
                " and RPID = [" + requestedProcedureId + "]: ";

        // The order is matched by patient ID and accession number; the RPID only chooses among
        // that order's procedures.
        final WorklistOrder order = findOrder(orders, patientId, accessionNr);
        if (order == null)
        {
            DebugUtilities.printTrace(descriptor + "No procedure found (there is no worklist order)");
            return null;
        }
        final List orderProcedures = Lists.newArrayList(order.getRequestedProcedures());
        if (orderProcedures.isEmpty())
        {
            DebugUtilities.printTrace(descriptor + "No procedure found (worklist order has no procedure)");
            return null;
        }

        WorklistRequestedProcedure result = null;
        // A single procedure is used even when its RPID differs from the study's.
        if (orderProcedures.size() == 1)
        {
            result = (WorklistRequestedProcedure)orderProcedures.get(0);
        }
        else
        {
            if (!StringCheck.isStringBlank(requestedProcedureId))
            {
                // If the RPID was provided, find the procedure that matches it.
                result = (WorklistRequestedProcedure)orderProcedures.get(0); // Default to the first one if there's no match by RPID.
                for (final Iterator iterator = orderProcedures.iterator(); iterator.hasNext();)
                {
                    final WorklistRequestedProcedure orderProcedure = (WorklistRequestedProcedure)iterator.next();
                    // If there are two procedures with the same RPID, use the first one found.
                    if (requestedProcedureId.equals(orderProcedure.getRequestedProcedureId()))
                    {
                        result = orderProcedure;
                        break;
                    }
                }
            }
            else
            {
                result = (WorklistRequestedProcedure)orderProcedures.get(0);
            }
        }
        // Non-null here: every branch that reaches this line has assigned from a non-empty list.
        DebugUtilities.printTrace(descriptor + "Found Procedure. Study Classifier attributes are: " + result.logStudyClassifierAttributes());
        return result;
    }

    /**
     * Utility method to search a collection of orders to find the one corresponding to the supplied patient ID and accession number,
     * if there is one.
     * @param orders a Collection of WorklistOrder instances to search.
     * @param patientId the patient identifier.
     * @param accessionNr The order accession number.
     * @return the first matching WorklistOrder, or null if no match is found.
     */
    private static WorklistOrder findOrder(final Set orders, final String patientId, final String accessionNr)
    {
        final List results = WorklistSearchUtilities.filterOrders(orders, WorklistSearchUtilities.buildPatientIdAndAccessionMatch(patientId, accessionNr));

        if (results.isEmpty())
        {
            DebugUtilities.printDebug("ViewingFrameLayoutMatcher: No order found for patient ID = " + patientId + " acc# = " + accessionNr);
            return null;
        }

        // With several matching orders, the first one the filter returns wins.
        return (WorklistOrder)results.get(0);
    }
}

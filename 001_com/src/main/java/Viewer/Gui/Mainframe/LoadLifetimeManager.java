package Viewer.Gui.Mainframe;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.Series2;
import MelvaVo.SeriesComparator2;
import MelvaVo.Study2;

import StringUtilities.StringCheck;

import Viewer.Event.ImageQualityEvent;
import Viewer.Event.ImageQualityStatus;
import Viewer.Event.WorkflowActionEvent;
import Viewer.Event.WorkflowVisibilityEvent;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Layout.ViewerLayoutManager;
import Viewer.Layout.StudyOrderId;
import Viewer.Load.LoadEventListener;
import Viewer.Util.MemoryDiagnostics;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.waveletclient.LogDebugInfo;
import com.syrobex.viewer.dicomsearch.SeriesLoader;
import com.syrobex.viewer.mainframe.load.FillLayoutLoader;
import com.syrobex.worklist.integration.CandidatePatientIdManager;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;
import com.syrobex.worklist.integration.RelevantPriorManagerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * There is one of these for each ViewingFrame instance and it decides when MelvaVo needs to be reloaded based on load events and
 * load-related information. The lifetime of this object corresponds to the lifetime of the associated ViewingFrame instance. It takes care
 * of the tasks associated with layouts and loads.
 */
public class LoadLifetimeManager
{
    /**
     * The frame that this object is managing loading for.
     */
    final ViewingFrame frame;

    /**
     * Both event listeners hold this manager and reach the frame through it, so they live exactly
     * as long as the manager does.
     */
    private final EventListener seriesAddedListener;
    private final EventListener seriesReceivedListener;
    private final LoadEventListener loadManager;
    private final EventListener imageQualityListener;
    /**
     * Series UID and image id pairs of the images requested at a quality they have not reached
     * yet. Emptied on every resetLoad, with the frame's series.
     */
    private final Set pendingQualityImages = Collections.synchronizedSet(new HashSet());
    /**
     * Starts as the null workflow item id and goes back to it on every reset;
     * ViewerFrameUtils.isActiveWorkflowItem tells an associated frame from an unassociated one.
     */
    private UniversalWorkflowItemId workflowItemId = ViewerFrameUtils.NULL_WORKFLOW_ITEM_ID;

    /**
     * Replaced only through activateLoad and set to null in resetLoad after it has been cancelled.
     * verifyLoadContext compares contexts by identity, not equality.
     */
    private LoadContext loadContext;
    /**
     * Raw sets of String ids. Every resetLoad empties both sets, so the ids never outlive the load
     * they were added for.
     */
    private final Set includedIds = new HashSet();
    private final Set excludedIds = new HashSet();
    /**
     * The listener we will be using to respond to relevancy changes.
     */
    private final RelevantPriorManagerListener priorListener;

    private final CandidatePatientIdManager.CandidatePatientRelevancyListener candidateListener;

    /**
     * Indicates relevancy information for priors.
     */
    volatile RelevantPriorManager relevantPriorManager;

    /**
     * Constructs a LoadLifetimeManager bound to the specified frame.
     * @param frame
     */
    public LoadLifetimeManager(ViewingFrame frame)
    {
        this.frame = frame;

        // We need to create our load manager.
        loadManager = createLoadManager();

        seriesReceivedListener = createSeriesReceivedListener();
        seriesAddedListener = createSeriesAddedListener();
        imageQualityListener = new ImageQualityListener(this);

        // We have no relevant prior manager to start
        relevantPriorManager = null;

        // Create a default prior listener
        priorListener = createPriorListener();

        candidateListener = createCandidateListener();

        // The handler is built from this, so every field it might reach must be assigned before
        // this line; that is why it comes last in the constructor.
        this.frame.addLoadHandler(createRequestHandler());
    }

    /**
     * Creates and returns the listener for the load requests.
     * @return the listener for load requests.
     */
    private SeriesLoader createRequestHandler()
    {
        return new LoadRequestHandler(this);
    }

    /**
     * Informs the {@link RelevantPriorManager} of the set of known existing studies for a patient.
     */
    public void updateExistsOnPacs()
    {
        RelevantPriorManager manager = getRelevantPriorManager();
        // No prior manager is bound while the frame has no active order, so there is nobody to
        // inform.
        if (manager == null)
        {
            return;
        }

        LayoutStudyTransformer transformer = new LayoutStudyTransformer(this);
        final List studyList = frame.getStackingSession().getItemList().getSeries();
        // Studies the transformer maps to null are dropped, so the set given to the manager holds
        // only real order ids.
        final List idList = CollectionUtilities.collectIgnoreNull(studyList, transformer);
        manager.setExistsOnPacs(new HashSet<OrderId>(idList));
    }

    /**
     * Load the specified study list into this window and layout the studies and images as necessary. Also, fire any WorkflowActionEvents for
     * listeners as required.
     * @deprecated
     * @param list
     *            list of studies to load series in list
     * @param modal
     *            whether the layout should be modal or not
     * @param context
     *            The load context
     */
    @Deprecated
    private void loadSeriesIfNew(List list, boolean modal, LoadContext context)
    {
        // Only the first layout's id is used for the load; the rest of the list is still laid out
        // below.
        StudyOrderId id = ViewerFrameUtils.getFirstLayout(list);
        // Initiate the load, if it fails to occur we shouldn't do anything
        if (!loadFromStudy(id, list, context, modal))
        {
            return;
        }

        // Layout happens only after a successful load, because loadOrder has reset the frame and
        // bound the new order by then.
        getLayoutManager().layoutStudies(list, getOrderId());

        notifySeriesLoaded(list);
    }

    public void verifyLoadContext(LoadContext loadContext)
    {
        // Compared by reference. A stale context from a cancelled or replaced load fails here even
        // if its contents match the current one.
        if (loadContext != this.loadContext)
        {
            throw new IllegalStateException("Tried to layout with a different LoadContext.");
        }
    }

    /**
     * Returns this frame's LoadContext
     */
    public LoadContext getLoadContext()
    {
        return loadContext;
    }

    public RelevantPriorManager getRelevantPriorManager()
    {
        return relevantPriorManager;
    }

    /**
     * Binds the relevant prior manager of the given order and registers the listeners on it.
     * @param curId
     *            The OrderId whose relevant prior manager is used.
     */
    private void bindPriorManager(OrderId curId)
    {
        // The provider may return the same manager that is already bound. Removing each listener
        // before adding it keeps it from being registered twice.
        relevantPriorManager = frame.frameManager.getRelevantPriorManagerProvider().getRelevantPriorManager(curId);

        getRelevantPriorManager().removeListener(priorListener);

        getRelevantPriorManager().addListener(priorListener);

        getRelevantPriorManager().getCandidatePatientIdManager().removeListener(candidateListener);

        getRelevantPriorManager().getCandidatePatientIdManager().addListener(candidateListener);
    }

    /**
     * Creates a listener for relevancy changes.
     * @return A RelevantPriorManagerListener which listens to relevancy changes.
     */
    private RelevantPriorManagerListener createPriorListener()
    {
        return new PriorRelevancyListener(this);
    }

    /**
     * Creates the object to listen for candidate patient id relevancy changes.
     * @return the created candidate patient id relevancy listener.
     */
    private CandidatePatientIdManager.CandidatePatientRelevancyListener createCandidateListener()
    {
        return new CandidatePatientListener(this);
    }

    /**
     * Upgrades this frame to have a new load associated with it. This should be invoked when a viewer is associated with different studies.
     * @param loadContext
     *            The new load context
     */
    public void replaceLoadContext(LoadContext loadContext)
    {
        // Compared by reference. Re-activating the current context would cancel it and then bind
        // the cancelled context again.
        if (loadContext == this.loadContext)
        {
            throw new IllegalStateException("Can't associate this new load because it's the same as the current load.");
        }

        // Requires an active workflow item because activateLoad below reuses the current id; an
        // unassociated frame has no id to reuse.
        if (!ViewerFrameUtils.isActiveWorkflowItem(getWorkflowItemId()))
        {
            throw new IllegalStateException("Can't replace a load context if the frameis not associated.");
        }

        if (this.loadContext != null)
        {
            // We cancel the other request load because we are overriding it.
            this.loadContext.cancel();
        }

        // No confirmation or reset happens here, unlike loadOrder. Only the context and the prior
        // manager binding change.
        activateLoad(getWorkflowItemId(), loadContext);
    }

    /**
     * Load the series from the specified study or fill an empty layout with the series from the specified study. Also, fire any
     * WorkflowActionEvents for listeners.
     * 
     * @param orderId
     * @param list
     *            The list of studies to load the series.
     * @param context
     *            The load context to use
     * @param modal
     *            Whether the layout should be modal or not
     * @returns true unless the layout happened to be modal and the user chose not to close the current study.
     * @deprecated
     */
    @Deprecated
    private boolean loadFromStudy(StudyOrderId orderId, List list, LoadContext context, boolean modal)
    {
        // Maps the StudyOrderId fields into the UniversalWorkflowItemId order: accession number,
        // then patient id, then study instance uid.
        return loadOrder(new UniversalWorkflowItemId(orderId.getAccessionNumber(), orderId.getPatientId(), orderId.getStudyInstanceUid()), list,
                context, modal);
    }

    /**
     * Loads the specified order. Also, fire any WorkflowActionEvents for listeners.
     * 
     * @param orderId
     *            The order id to load.
     * @param list
     *            The list of studies to load the series into.
     * @param context
     *            The load context to use
     * @param modal
     *            Whether the layout should be modal or not
     * @returns true unless the layout happened to be modal and the user chose not to close the current study.
     */
    private boolean loadOrder(UniversalWorkflowItemId orderId, List list, LoadContext context, boolean modal)
    {
        // Must run on the event dispatch thread because the reset touches Swing state and fires
        // frame events.
        EventQueueUtilities.ensureEventDispatcherThread();

        // When this returns false the user kept the current study open, and nothing has been reset
        // or bound.
        if (!loadIfAllowed(list, modal))
        {
            return false;
        }

        activateLoad(orderId, context);

        return true;
    }

    /**
     * Upgrades this frame to have a new load associated with it.
     * @param orderId
     *            The order
     * @param loadContext
     *            The new load context.
     * @return true on success, false on failure.
     */
    public boolean associateLoad(UniversalWorkflowItemId orderId, LoadContext loadContext)
    {
        // The list is empty, so nothing is laid out after the reset. Passing modal as true makes
        // the close confirmation interactive.
        return loadOrder(orderId, Collections.EMPTY_LIST, loadContext, true);
    }

    /**
     * Associates workflowItemId with this frame and notifies the associated <code>WorkflowActionEvent</code> listeners. Should be called
     * only when a workflow item/context is newly loaded or switched. When the same workflow item is re-selected, this shouldn't be called.
     * @param orderId
     *            The order to load into
     * @param context
     *            The load context
     */
    private void activateLoad(UniversalWorkflowItemId orderId, LoadContext context)
    {
        // The workflow item id must be set first: getOrderId derives the order from it, so binding
        // before this line would bind the previous order.
        setWorkflowItemId(orderId);
        bindPriorManager(getOrderId());
        this.loadContext = context;

        // Fired last, so listeners already see the new id, prior manager and context.
        WorkflowActionEvent.fire(frame, context);
    }

    /**
     * Simply sets the workflow item id. Should not be used outside this class.
     * @param workflowItemId
     */
    private void setWorkflowItemId(final UniversalWorkflowItemId workflowItemId)
    {
        this.workflowItemId = workflowItemId;
    }

    /**
     * Returns the patient name of the current load context, or an empty string if there is no load context.
     */
    public String getPatientName()
    {
        // This is the context's patient id field, which fillPatientName fills with a patient name.
        return getLoadContext() == null ? "" : getLoadContext().getPatientId();
    }

    /**
     * Removes all candidate and excluded series ids.
     */
    private void clearIdSets()
    {
        excludedIds.clear();
        includedIds.clear();
        pendingQualityImages.clear();
    }

    /**
     * Add a candidate id for this layout.
     * @param candidateId
     *            The candidate id
     */
    public void addIncludedId(String candidateId)
    {
        includedIds.add(candidateId);
    }

    /**
     * Remove the candidate id from the active included ids.
     * @param candidateId
     *            The id to remove
     */
    public void removeIncludedId(String candidateId)
    {
        includedIds.remove(candidateId);
    }

    /**
     * Add the specified id to the excluded ids.
     * @param id
     *            The id to add to the excluded list.
     */
    public void addExcludedId(String id)
    {
        excludedIds.add(id);
    }

    /**
     * Removes the specified id from the excluded ids.
     * @param id
     *            The id to remove from the excluded ids set.
     */
    public void removeExcludedId(String id)
    {
        excludedIds.remove(id);
    }

    /**
     * Returns all candidate ids added for the displayed layout.
     */
    public Set getIncludedIds()
    {
        // Callers get the set from CollectionUtilities.finalSet rather than the field itself.
        return CollectionUtilities.finalSet(includedIds);
    }

    /**
     * Returns all excluded ids for the displayed layout
     */
    public Set getExcludedIds()
    {
        return CollectionUtilities.finalSet(excludedIds);
    }

    /**
     * Gets a list of studies for the frame, as collected from the frame's extenders.
     * 
     * @param includeHidden
     *            Whether to include extenders that are hidden in the list or not.
     * @return A list of the studies this LoadLifetimeManager's frame has.
     */
    public List getStudies(final boolean includeHidden)
    {
        return ViewerFrameUtils.collectExtenderItems(frame, Collections.EMPTY_LIST, includeHidden);
    }

    /**
     * Returns the EventListener this FrameImpl uses internally to respond to series added Events.
     */
    public EventListener getSeriesAddedListener()
    {
        return seriesAddedListener;
    }

    /**
     * Returns the EventListener this FrameImpl uses internally to respond to series received events.
     */
    public EventListener getSeriesReceivedListener()
    {
        return seriesReceivedListener;
    }

    /**
     * Method used to load the series within the ViewerFrame's layout.
     *@param seriesList
     *            List of series to load
     *@param loadContext
     *            This layout's load context
     */
    public void loadSeriesList(List seriesList, LoadContext loadContext)
    {

        frame.bringToFront();
        // Lazy loading needs the order's bound prior manager (updateRelevance below); without one
        // this takes the older path, which resets the frame and asks the user to confirm closing
        // the current study.
        if (getRelevantPriorManager() == null)
        {
            loadSeriesIfNew(seriesList, true, loadContext);
            return;
        }

        // This runs before updateRelevance so the prior manager knows which studies exist before
        // relevance is set.
        updateExistsOnPacs();

        // mark the series in this layout as relevant
        updateRelevance(seriesList);

        // sort the series before handing them to the layout manager
        Collections.sort(seriesList, SeriesComparator2.INSTANCE);
        getLayoutManager().setCurrentStudies(seriesList);
        notifySeriesLoaded(seriesList);
    }

    /**
     * Update the relevance data for the series in this frame.
     * @param seriesList
     */
    private void updateRelevance(List seriesList)
    {
        // Assumes a bound prior manager; if none is bound, the setRelevant call below throws a
        // NullPointerException.
        RelevantPriorManager priorManager = getRelevantPriorManager();
        Map relevantMap = new HashMap();
        for (Iterator i = seriesList.iterator(); i.hasNext();)
        {
            Series2 s = (Series2) i.next();
            // Keys are the series' layout series objects, and every series in the list is marked
            // relevant. No entry is ever marked not relevant.
            relevantMap.put(s.getLayoutSeries(), Boolean.TRUE);
        }
        priorManager.setRelevant(relevantMap);
    }

    /**
     * Shows the loading status on the frame.
     */
    private void refreshLayout()
    {
        frame.showLoadingStatus();
    }

    /**
     * Creates a new layout if the user allows and the frame is able to close. This method Effectively resets the frame.
     * @param studies
     *            The studies for the new load
     * @param requestingUser
     *            Whether we are in an interactive mode of not
     * @return true if the load request is processed, meaning the frame is now ready to be filled; false if the request is not processed.
     *         False is only returned if a layout is being done and the current layout needs to be closed and the user denies this.
     */
    private boolean loadIfAllowed(List studies, boolean requestingUser)
    {
        // Returns false only when the user refuses to close the current layout. Nothing is cleared
        // before that answer.
        if (!frame.confirmClose(studies, requestingUser))
        {
            return false;
        }

        resetLoad(studies, true);
        return true;
    }

    /**
     * Closes the committed layout.
     */
    public void closeLoad()
    {
        resetLoad(Collections.EMPTY_LIST, false);
    }

    /**
     * Closes the current load and resets the frame.
     * 
     * @param priorsToLoad
     *            The series to give to the frame after the reset.
     * @param visible
     *            Whether the workflow panes of the frame should be shown.
     */
    private void resetLoad(List priorsToLoad, boolean visible)
    {
        // The listener is removed from the prior manager here, but the candidate listener stays
        // registered on its manager.
        clearIdSets();

        if (ViewerFrameUtils.isActiveWorkflowItem(getWorkflowItemId()))
        {
            DebugManager.getDefault().printTrace("====[ Closing Order: " + getWorkflowItemId() + " ]====");
            if (getRelevantPriorManager() != null)
            {
                getRelevantPriorManager().removeListener(priorListener);
            }
            frame.frameManager.getRelevantPriorManagerProvider().removeRelevantPriorManager(getOrderId());
            relevantPriorManager = null;
        }

        // Fired while the old workflow item id is still set, before the context is cancelled.
        frame.fireEvent(new WorkflowVisibilityEvent(frame, visible));

        // Now to layout the studies.
        List seriesUids = ViewerFrameUtils.getSeriesUids(priorsToLoad);
        if (loadContext != null)
        {
            loadContext.cancel();
            loadContext = null;
        }
        setWorkflowItemId(ViewerFrameUtils.NULL_WORKFLOW_ITEM_ID);

        getLayoutManager().reset();
        frame.resetFrame();

        // Runs after this frame's own id is cleared, so this frame is no longer counted as holding
        // the order; the active frame's waiting loads are then re-sorted by their new priorities.
        if (isLastViewerForOrder())
        {
            frame.getSession().getPrimaryFrame().getLoadManager().refresh();
        }

        // For closeLoad the list is empty, so the provider is given no series.
        frame.getStackingSession().setItems(seriesUids);
        MemoryDiagnostics.dumpAll("RESET LAYOUT MANAGER");
    }

    /**
     * Returns whether or not this frame is the only bound residence for the contents of the given OrderID
     * @return true if this frame is the only bound residence for a given order, false otherwise.
     */
    private boolean isLastViewerForOrder()
    {
        // Only VIEWER frames count. Another viewer with any active workflow item makes this false,
        // even if it holds a different order.
        for (Iterator i = frame.getSession().getMainframeWindows().iterator(); i.hasNext();)
        {
            ViewingFrame otherFrame = (ViewingFrame) i.next();
            if (!otherFrame.getFrameType().equals(FrameType.VIEWER))
            {
                continue;
            }

            if (ViewerFrameUtils.isActiveWorkflowItem(otherFrame.getFrameContext().getWorkflowItemId()) && otherFrame != frame)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the loading status and asks the frame's load manager to load the given series.
     * @param list
     *            The list of series that have been loaded
     */
    private void notifySeriesLoaded(List list)
    {
        // An empty list skips the loading status and the load request.
        if (list.isEmpty())
        {
            return;
        }

        refreshLayout();
        frame.getLoadManager().loadSeriesIds(ViewerFrameUtils.getSeriesIds(list));
    }

    /**
     * Creates and returns a new listener for SeriesAddedEvents.
     */
    private EventListener createSeriesAddedListener()
    {
        return new SeriesAddedListener(this);
    }

    /**
     * Creates and returns a new listener for SeriesReceivedEvents.
     */
    private EventListener createSeriesReceivedListener()
    {
        return new SeriesReceivedListener(this);
    }

    /**
     * Returns the EventListener this manager uses to follow the image quality of the frame's
     * series.
     */
    public EventListener getImageQualityListener()
    {
        return imageQualityListener;
    }

    /**
     * A request marks the image as pending until its quality is reported reached.
     */
    void updateImageQuality(ImageQualityEvent event)
    {
        List key = Arrays.asList(new Object[] { event.getSeriesUid(), event.getImageId() });
        if (event.getStatus() == ImageQualityStatus.REQUEST)
        {
            pendingQualityImages.add(key);
        }
        else if (event.getStatus() == ImageQualityStatus.REACHED)
        {
            pendingQualityImages.remove(key);
        }
    }

    /**
     * REACHED when every image of the frame's series requested at a quality has reached it,
     * REQUEST while any is still below it.
     */
    public ImageQualityStatus getQualityStatus()
    {
        return pendingQualityImages.isEmpty() ? ImageQualityStatus.REACHED : ImageQualityStatus.REQUEST;
    }

    /**
     * Retrieves the LoadEventListener associated with this frame.
     * @return the <code>LoadEventListener</code> associated with this frame
     */
    public LoadEventListener getLoadManager()
    {
        return loadManager;
    }

    /**
     * Creates and returns the <code>LoadEventListener</code> to notify when series are loaded
     * @return the Load manager to use
     */
    private LoadEventListener createLoadManager()
    {
        return new SeriesLoadListener(this);
    }

    static void logHeaderReceived(Series2 series)
    {
        // PR series are tagged with a separate loader name in the trace prefix.
        boolean presentation = series.getModality() == com.syrobex.lib.dicomtools.Modality.PR;
        LogDebugInfo logDebugInfo = new LogDebugInfo(series.getSeriesInstanceUid(), series.getStudy().getAccessionNumber(),
                String.valueOf(series.getSeriesNumber()), presentation ? "PR Series Loader" : "Series Loader");
        DebugManager.getDefault().printTrace(logDebugInfo.getPrefix() + " Header information received.");
    }

    /**
     * If the frame's patient name is blank, this method sets it from the patient of the current study in the layout.
     */
    final void fillPatientName()
    {
        if (loadContext == null || !StringCheck.isStringBlank(getPatientName()))
        {
            return;
        }

        Study2 firstStudy = getLayoutManager().getCurrentStudy();
        if (firstStudy != null)
        {
            if (firstStudy.getPatient() != null)
            {
                // The context's patient id field receives the study patient's name here.
                // loadContext is not null at this point; without a context the method returns
                // before reaching here.
                loadContext.setPatientId(firstStudy.getPatient().getPatientName());
            }
            else
            {
                DebugManager.getDefault().printWarning("Could not find Patient in layout Study. Unable to load patient name in"
                        + " current LoadContext.");
            }
        }
        else
        {
            DebugManager.getDefault().printWarning("Could not find layout Study in LayoutManager. Unable to load patient name in"
                    + " current LoadContext.");
        }
    }

    private OrderId getOrderId()
    {
        return ViewerFrameUtils.toOrderId(getWorkflowItemId());
    }

    /**
     * Returns the <code>WorkflowItemIdentifier</code> associated with this view, or the null workflow item id if none is associated.
     * @return <code>WorkflowItemIdentifier</code> associated with the view.
     */
    public UniversalWorkflowItemId getWorkflowItemId()
    {
        return workflowItemId;
    }

    /**
     * Loads the series of the given list that have no dataset yet into the layout via a fill-layout style.
     * @param series
     *            A list of series objects to be loaded into the layout.
     */
    public void loadPendingSeries(List series)
    {
        List pendingSeries = new ArrayList();
        for (Iterator i = series.iterator(); i.hasNext();)
        {
            final Series2 s = (Series2) i.next();
            // Series that already have a dataset are skipped, so FillLayoutLoader only receives
            // series that still need data.
            if (s.hasDataset())
            {
                continue;
            }
            pendingSeries.add(s);
        }
        if (pendingSeries.isEmpty())
        {
            return;
        }

        FillLayoutLoader.loadSeriesInLayout(frame, pendingSeries);
    }

    /**
     * Obtains the layout manager, which is expected to exist at all times.
     * @return LayoutManager the manager of the current layout (study)
     */
    final ViewerLayoutManager getLayoutManager()
    {
        return frame.getViewerLayout();
    }

}

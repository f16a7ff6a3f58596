/*
 * Drives one frame's layout: it picks a study from the loaded series, asks the prior matcher
 * asynchronously for a protocol and then for a timeline of priors, and installs the resulting
 * layout host. The chain runs loadStudies or openStudy, then applyPriorProtocol,
 * LayoutMatchCallback, layoutStudy, TimelineCallback and finishLayout. finishLayout stores the
 * original, applied and prior timelines, loads matched priors and builds the strategy. Later calls
 * such as setChronologyTag or resetAppliedProtocol rerun finishLayout with a new applied timeline.
 * Paging and strategy changes fire mainframe events carrying a layout snapshot.
 */
package Viewer.Layout;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.ChronologyMap;
import MelvaVo.ChronologyTag;
import MelvaVo.DataSet;
import MelvaVo.DatasetId;
import MelvaVo.SeriesImageKey;
import MelvaVo.DatasetInspectorManager;
import MelvaVo.DatasetInspectorProvider;
import MelvaVo.ImageCollectionCache;
import MelvaVo.SeriesComparator2;
import MelvaVo.StudyModel;
import MelvaVo.Series2;
import MelvaVo.Study2;

import Viewer.Event.LayoutChangeEvent;
import Viewer.Event.MainframeLayoutEvent;
import Viewer.Event.MainframeOrderEvent;
import Viewer.Event.SessionEvent;
import Viewer.Gui.Mainframe.LoadLifetimeManager;
import Viewer.Gui.Mainframe.PriorFilterUtilities;
import Viewer.Gui.Mainframe.PriorOrderUtilities;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewerFrameUtils;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Util.Log;
import Viewer.Util.LogicalModality;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.layout.protocol.ImageDisplayOptions;
import com.syrobex.viewer.layout.protocol.ProtocolDefinition;
import com.syrobex.viewer.layout.protocol.ProtocolSequence;
import com.syrobex.viewer.layout.protocol.ProtocolSequenceFactory;
import com.syrobex.viewer.layout.protocol.ProtocolStrategy;
import com.syrobex.viewer.layout.protocol.mammography.MammographyProtocol;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class ViewerLayoutManager
{
	private final ViewingFrame mainframe;
	private final Viewer.Gui.Mainframe.LoadLifetimeManager studyLoader;
	/**
	 * The timeline produced by the prior match; its study is the current study. EMPTY means
	 * nothing has been laid out since construction or reset.
	 */
	private StudyModel originalTimeline = ChronologyMap.EMPTY;

	/**
	 * The timeline actually shown: usually the original filtered to the protocol, or as changed by
	 * the chronology and prior commands.
	 */
	private StudyModel appliedTimeline = ChronologyMap.EMPTY;
	/**
	 * setTimelines keeps this equal to the applied timeline, except that
	 * useNoPriorProtocolTimeline puts back the timeline it replaced so that
	 * usePriorProtocolTimeline can return to it.
	 */
	private StudyModel priorTimeline = ChronologyMap.EMPTY;
	/**
	 * Starts as the empty host; setLayoutStrategy releases the old host before every replacement.
	 */
	private ViewerLayoutHost layoutStrategy = LayoutUtils.createDefaultStrategy();
	private final Viewer.Layout.Strategy.LayoutStrategyManager gridStrategy;
    /**
     * Bound to the patient id that was current when it was created, and null after reset.
     * layoutStudy and applyPriorProtocol dereference it, so relayout and applyProtocol need it set
     * by loadStudies or openStudy first.
     */
    private ViewingFrameLayoutMatcher priorMatcher;
    /**
     * Set in finishLayout before buildStrategy, which passes it to the protocol strategies it
     * creates.
     */
    private boolean protocolChanged;
	
	/**
	 * Create a new LayoutManager
	 * <p>
	 * @throws NullPointerException if parameter is null.
	 * @param frame - source viewer window.
	 */
	public ViewerLayoutManager(ViewingFrame frame)
	{
		Preconditions.checkNotNull(frame);
		this.mainframe = frame;
		studyLoader = new Viewer.Gui.Mainframe.LoadLifetimeManager(getMainframe());
		gridStrategy = new Viewer.Layout.Strategy.LayoutStrategyManager(getMainframe());
	}
	
	// === MAIN EXTERNAL PROTOCOL CODE ===

	final ViewingFrame getMainframe() 
	{
		return mainframe;
	}
	
	public LoadLifetimeManager getStudyLoader()
	{
		return studyLoader;
	}

    /**
     * Mammography studies get an inspector that fetches series locations for the study and all its
     * priors; other studies get a new image collection cache.
     */
    private DatasetInspectorProvider chooseDm(Study2 study)
    {
        return study.getModalities().contains(LogicalModality.MG)
            ? createDmForStudies(study)
            : createDefaultDm();
    }
    
    private DatasetInspectorProvider createDmForStudies(Study2 study)
    {
        List priors = getPriorStudies(new StudyOrderId(study), mainframe);
        Set allSeries = Sets.newHashSet(study.getSeriesList());
        for (Study2 current : (List<Study2>) priors)
        {
            allSeries.addAll(current.getSeriesList());
        }
        DatasetInspectorManager dm = new DatasetInspectorManager(mainframe.getSession());
        dm.retrieveSeriesLocations3(allSeries);
        return dm;
    }
    
	public void relayout() 
	{
	    // Only an original timeline without priors is laid out again. An EMPTY timeline (nothing
	    // laid out) or one with priors is kept as it is.
	    if (getOriginalTimeline() == ChronologyMap.EMPTY || !getOriginalTimeline().getChildren().isEmpty())
	    {
	        return;
	    }
	    Study2 currentStudy = getCurrentStudy();
	    // Passing override as true lets TimelineCallback stop when the new match equals the
	    // current original timeline.
	    layoutStudy(currentStudy.getSeriesList(), currentStudy, getCurrentProtocol(), chooseDm(currentStudy), true);
    }

    /**
     * Series added to or removed from the session after the load: when one belongs to the
     * current study, the study is laid out again (relayout keeps a timeline that has priors), and
     * a cell given the series before it had a dataset, which shows the empty dataset, is filled in
     * with the dataset the series now gives, once the grid holds the layout's cells (a grid
     * emptied for a reopen has none until the reopened layout fills it, whose cells then load the
     * datasets their series give).
     */
    public void updateSeries(List series)
    {
        Study2 currentStudy = getCurrentStudy();
        for (Series2 item : (List<Series2>) series)
        {
            if (currentStudy != null && currentStudy == item.getStudy())
            {
                relayout();
                if (getMainframe().getViewingArea().getViewingGridSize() >= getMainframe().getViewingArea().getGridCellCount())
                {
                    getMainframe().getViewingArea().fillMissingSeriesViews();
                }
                // One relayout covers the whole study, so later series in the list are not
                // checked.
                return;
            }
        }
    }

    public void layoutStudies(List series, OrderId orderId)
	{
	    layoutStudiesWith(series, createDefaultDm(), orderId);
	}
    
	public void layoutStudiesWith(List series, DatasetInspectorProvider dm, OrderId orderId)
	{
	    // An empty series list keeps the current views; loadStudies then finds no study and falls
	    // back to a plain timeline layout.
	    if (!series.isEmpty())
	    {
	        getMainframe().getViewingArea().clearAllViews();
	    }
	    
		loadStudies(series, dm, orderId);
	}

    public void openStudy(Study2 study)
    {
        Preconditions.checkNotNull(study);
        // An existing matcher is reused here, whereas loadStudies always replaces it with one for
        // the current patient.
        if (priorMatcher == null)
        {
            priorMatcher = createPriorMatcher();
        }
        getMainframe().getViewingArea().clearAllViews();
        applyPriorProtocol(DisplayOrder.createOrder(study.getSeriesList(), study),
            study.getSeriesList(), chooseDm(study), new StudyOrderId(study));
    }
    
    private ViewingFrameLayoutMatcher createPriorMatcher()
    {
        return new ViewingFrameLayoutMatcher(mainframe,
            studyLoader.getRelevantPriorManager().getCandidatePatientIdManager().getCurrentPatientId());
    }
    
	private void loadStudies(List series, DatasetInspectorProvider dm, OrderId orderId)
	{
	    // Must run on the event dispatch thread; this is checked before any layout state is
	    // touched.
	    EventQueueUtilities.ensureEventDispatcherThread();
	    
	    Optional<Study2> mostRecent = LayoutUtils.findMostRecentStudy(orderId, series);
	    DisplayOrder source = null;
	    if (mostRecent.isPresent())
	    {
	        // The display order is built from the series grouped under the order id, not from the
	        // series argument, with the found study as its study.
	        source = DisplayOrder.createOrder(getMainframe().getFrameHelper().getGroupedSeries(orderId),
	                                          mostRecent.get());
	    }
	    // Always recreated, so it is bound to the patient id current at this load.
	    priorMatcher = createPriorMatcher();
        applyPriorProtocol(source, series, dm, orderId);
	}

    private void applyPriorProtocol(LayoutProtocolSource source, List series, DatasetInspectorProvider dm, OrderId orderId)
	{
	    // Pending series for the order are queued for loading before any matching starts.
	    loadPriorsFor(orderId);

	    // No source means no study was found. The UNKNOWN modality preferences' protocol lays the
	    // series out as a plain timeline, and no timelines are set on this path.
	    if (source == null)
	    {
            LayoutProtocol emptyLayout = getMainframe().getPreferences().getEffectiveModalityPreferences(LogicalModality.UNKNOWN).getLayoutProtocol();
	        setLayoutStrategy(createTimelineStrategy(emptyLayout, series));
	    }
	    else
	    {
	        LayoutMatchCallback callback = new LayoutMatchCallback(this, series, source, dm);
	        // Mammography is detected from the requested study's logical modality and passed to
	        // the matcher.
	        boolean isMammo = LogicalModality.MG == source.getProtocol().getLogicalModality();	        
	        registerCancellable(priorMatcher.matchProtocolAsync(source, dm, false, isMammo, callback));
	    }
	}

    final void layoutStudy(List series, Study2 study, LayoutItem protocol, DatasetInspectorProvider dm, boolean override)
    {
        // override is passed on as TimelineCallback's keepCurrent flag.
        TimelineCallback callback = new TimelineCallback(this, override, protocol, series, dm, study);
        // Priors are chosen by getPriorStudies from the session's stored studies and the study's
        // order.
        List priors = getPriorStudies(new StudyOrderId(study), getMainframe());
        registerCancellable(priorMatcher.matchPriorsAsync(study, protocol, priors, dm, callback));
    }
    
	final void finishLayout(List series, StudyModel originalTimeline, StudyModel filterTimeline, boolean protocolChanged, LayoutItem protocol, DatasetInspectorProvider dm)
	{
        // The flag must be set before applyLayoutAndNotify, because buildStrategy passes it to the
        // new strategy.
        setProtocolChanged(protocolChanged);
	    setTimelines(filterTimeline, originalTimeline);
	    // Runs after setTimelines has stored the timelines and fired its event. A timeline without
	    // a study throws here, before the title line reads the current study's patient.
	    checkTimelines();
	    getMainframe().setTitleText(getCurrentStudy().getPatient().getPatientName());
	    loadMatchedPriors();
	    applyLayoutAndNotify(protocol, series, dm);
	}

    private void checkTimelines()
    {
        Viewer.Util.Log.debug("Original timeline\n" + getOriginalTimeline().toString());
        Viewer.Util.Log.debug("Applied timeline\n" + getAppliedTimeline().toString());
        if (getOriginalTimeline().getStudy() == null)
        {
            throw new IllegalStateException("Original timeline Current Layout Study is null, can not proceed further with layout");
        }
        else if (getAppliedTimeline().getStudy() == null)
        {
            throw new IllegalStateException("Applied timeline Current Layout Study is null, can not proceed further with layout");
        }
    }


	private void applyLayoutAndNotify(LayoutItem protocolHolder, List series, DatasetInspectorProvider dm)
	{
        // Read before buildStrategy replaces the host, because afterwards getCurrentProtocol
        // returns the new layout.
        boolean wasCommand = getCurrentProtocol() instanceof EmptyLayoutState;
        buildStrategy(protocolHolder, series, dm);

        // An order event for the now current order is fired only when the previous layout was an
        // EmptyLayoutState.
        if (wasCommand)
        {
            MainframeOrderEvent selectOrderEvent = new MainframeOrderEvent(getMainframe(), getCurrentOrderId());
            getMainframe().fireEvent(selectOrderEvent);
        }
	}
	
	public void reloadLayout()
	{
		Study2 currentStudy = getCurrentStudy();
		// With no current study the list is empty, so findMostRecentStudy gives absent and the
		// timeline fallback is used.
		loadStudies(studiesOf(currentStudy), createDefaultDm(), getCurrentOrderId());
	}

	private static List studiesOf(Study2 currentStudy)
	{
		return currentStudy == null ? ImmutableList.of() : currentStudy.getSeriesList();
	}
	
	public void setCurrentStudies(List series) 
	{
		getLayoutStrategy().setItems(series);
	}

    public OrderId getCurrentOrderId()
    {
        Study2 study = getCurrentStudy();
        // Without a current study, the null order id is returned instead of null.
        return study != null ? new StudyOrderId(study) : OrderIdUtilities.NULL_ORDER_ID;
    }

	public Study2 getCurrentStudy() 
	{
		return getOriginalTimeline().getStudy();
	}
	
    public StudyModel getAppliedTimeline()
    {
        return appliedTimeline;
    }

    public StudyModel getOriginalTimeline()
    {
        return originalTimeline;
    }

    private StudyModel getPriorTimeline()
    {
        return priorTimeline;
    }

    private void setTimelines(StudyModel appliedTimeline, StudyModel originalTimeline)
    {
        if (appliedTimeline == null || originalTimeline == null)
        {
            throw new IllegalArgumentException();
        }
        this.appliedTimeline = appliedTimeline;
        this.originalTimeline = originalTimeline;
        // The prior timeline follows the applied one on every set; useNoPriorProtocolTimeline
        // overrides it afterwards.
        setPriorTimeline(appliedTimeline);
        // The session event fires only for a timeline that has a study, so reset's EMPTY timelines
        // fire none.
        if (this.appliedTimeline.getStudy() == null)
        {
            return;
        } 
        
        getMainframe().fireEvent(new SessionEvent(getMainframe(), this.appliedTimeline));
    }

    private void setPriorTimeline(StudyModel priorTimeline)
    {
        if (priorTimeline == null)
        {
            throw new IllegalArgumentException();
        }
        this.priorTimeline = priorTimeline;
    }

    public void reset()
	{
	    // Timelines go back to EMPTY, so relayout does nothing and the chronology, prior and
	    // reset-protocol commands throw until a new layout finishes.
	    setTimelines(ChronologyMap.EMPTY, ChronologyMap.EMPTY);
	    priorMatcher = null;
		setLayoutStrategy(LayoutUtils.createDefaultStrategy());
		fireStrategyChanged();
	}

    public void undoProtocolChange()
    {
        getLayoutStrategy().reset();
    }

    public void redoProtocolChange()
    {
        getLayoutStrategy().refresh();
    }
    
    public void setChronologyTag(ChronologyTag chronoTag, Study2 study)
    {
        if (getAppliedTimeline() == ChronologyMap.EMPTY)
        {
            throw new IllegalStateException();
        }
        Viewer.Util.Log.debug("Set chronology tag " + chronoTag.getTag() + "->" + Study2.describeStudy(study));
        
        // Replaces the study at the tag in the shown timeline, keeps the current protocol-changed
        // flag, and restores the page and selected cell.
        applyTimeline(getAppliedTimeline().withStudy(chronoTag, study), true, protocolChanged);
    }
    
    public void usePriorProtocolTimeline()
    {
        if (getPriorTimeline() == ChronologyMap.EMPTY)
        {
            throw new IllegalStateException();
        }
        Viewer.Util.Log.debug("Use prior protocol timeline\n" + getPriorTimeline().toString());

        // The stored prior timeline becomes the applied one with the protocol marked changed; page
        // and selection are not restored.
        applyTimeline(getPriorTimeline(), false, true);
    }

    public void useNoPriorProtocolTimeline()
    {
        if (getAppliedTimeline() == ChronologyMap.EMPTY)
        {
            throw new IllegalStateException();
        }
        StudyModel oldTimeline = getAppliedTimeline();
        StudyModel newTimeline = ProtocolLayouts.emptyPriorsLayout(oldTimeline); 
        Viewer.Util.Log.debug("Use no prior protocol timeline\n" + newTimeline.toString());

        applyTimeline(newTimeline, false, false); 
        // finishLayout has just made the prior timeline equal to the new, prior-free one.
        // Restoring the old timeline here lets usePriorProtocolTimeline bring the priors back.
        setPriorTimeline(oldTimeline);
    }
    
    public void resetAppliedProtocol()
    {
        if (getOriginalTimeline() == ChronologyMap.EMPTY)
        {
            throw new IllegalStateException();
        }
        StudyModel newTimeline = ProtocolLayouts.filterToProtocol(getOriginalTimeline(), getCurrentProtocol());
        Viewer.Util.Log.debug("Reset applied protocol timeline\n" + newTimeline.toString());
        
        // Refilters the original timeline against the current protocol; the flag is true only if
        // some prior passes the filter.
        applyTimeline(newTimeline, true, !newTimeline.getChildren().isEmpty());
    }

    private void applyTimeline(StudyModel timeline, boolean resetPage, boolean diagnostic)
    {
        // Page and selected cell are read before finishLayout, which replaces the strategy they
        // come from.
        int oldPage = getLayoutStrategy().getCurrentIndex();
        int oldSlice = getMainframe().getViewingArea().getSelectedIndex();
        
        // The current study's series and protocol are reused; only the applied timeline and the
        // flag change.
        finishLayout(getCurrentStudy().getSeriesList(), getOriginalTimeline(), timeline, diagnostic, getCurrentProtocol(), createDefaultDm());
        if (resetPage)
        {
            // The old page index is applied to the new strategy, and the old selected cell index
            // is selected again.
            selectPage(oldPage);
            getMainframe().getViewingArea().selectImage(oldSlice, 0);
        }
    }

    public List getSortedPriorStudies() 
	{
	    // Returns an empty list when the protocol is not selectable or there is no current study.
	    if (!getCurrentProtocol().isSelectable() || getCurrentStudy() == null)
	    {
	        return ImmutableList.of();
	    }
	    LogicalModality protocolModality = getCurrentProtocol().getModality();
		boolean isMammo = protocolModality == LogicalModality.MG;
		Set allStudies = Sets.newHashSet();
        for (Study2 prior : (List<Study2>) getPriorStudies(getCurrentOrderId(), getMainframe()))
        {
            // A prior counts when it shares the protocol's modality; for mammography, CR_DX priors
            // count as well.
            if (prior.getModalities().contains(protocolModality))
            {
                allStudies.add(prior);
            }
            else if (isMammo && prior.getModalities().contains(LogicalModality.CR_DX))
            {
                allStudies.add(prior);
            }
        }
        List sortedStudies = CollectionUtilities.sort(allStudies);
        
        // For non-mammography protocols, the sorted timeline studies come first and the other
        // matching priors follow. For example, timeline [B] and sorted priors [A, B, C] give [B,
        // A, C].
        if (protocolModality != LogicalModality.MG)
		{
        	//Timeline first followed by any other matching priors after that.
			List sortedTimelineStudies = CollectionUtilities.sort(getOriginalTimeline().getChildren());
			
			//Remove timeline items from prior list
			List studies = (List) CollectionUtilities.removeAll(sortedStudies, sortedTimelineStudies);
			
			//Concatenate remaining matching priors to timeline list
			sortedTimelineStudies.addAll(studies);
			
			return sortedTimelineStudies;
		}

		// Mammography keeps the plain sorted list, without moving timeline studies to the front.
		return sortedStudies;
	}

	/**
	 * Every study in the session's dataset store goes to findMatchingStudies with the frame's
	 * workflow item and relevant-prior manager.
	 */
	public static List getPriorStudies(OrderId currentOrderId, ViewingFrame frame) 
	{
	    UniversalWorkflowItemId workflowItemId = frame.getFrameContext().getWorkflowItemId();
	    return findMatchingStudies(workflowItemId, currentOrderId, frame.getSession().getDatasetStore().getStudies(),
	        frame.getFrameContext().getRelevantPriorManager());
	}

    private static List findMatchingStudies(UniversalWorkflowItemId workflowItemId, OrderId currentOrderId, List priors,
        RelevantPriorManager priorManager)
    {
        ImmutableSet<OrderId> currentOrderIds = getMatchingOrderIds(currentOrderId, workflowItemId);
        return PriorFilterUtilities.excludeOrders(currentOrderIds, priors, priorManager,
            priorManager.getCandidatePatientIdManager());
    }
    
    private static ImmutableSet<OrderId> getMatchingOrderIds(OrderId currentOrderId, UniversalWorkflowItemId workflowItemId)
    {
        ImmutableSet<OrderId> relatedIds = PriorOrderUtilities.getRelatedOrderIds(workflowItemId);
        // Related orders are used only when they contain the current order. For example, related
        // {X, Y} with current X gives {X, Y}, while current Z gives only {Z}.
        if (relatedIds.contains(currentOrderId))
        {
            return relatedIds;
        }
        // if current order is not contained by the list return the current orderId only
        return ImmutableSet.of(currentOrderId);
    }

    private void loadMatchedPriors()
	{
	    // The timeline event goes out before the priors' series are queued.
	    fireTimelineChanged();
		for(Study2 prior : (List<Study2>) getAppliedTimeline().getChildren())
        {
				Viewer.Util.Log.trace(" => Loading matched prior study: " + Study2.describeStudy(prior));                        
				loadPriorsFor(new StudyOrderId(prior));
        }
	}

    private void loadPriorsFor(OrderId orderId)
    {
        // The series grouped under the order id are handed to the loader's pending queue.
        List otherPatients = getMainframe().getFrameHelper().getGroupedSeries(orderId);
        getStudyLoader().loadPendingSeries(otherPatients);
    }
	
	public boolean isPriorMatched(Study2 study) 
	{
		return getAppliedTimeline().getChildren().contains(study);
	}

	public void selectPage(int index)
   	{
        // A layout event fires only when the strategy reports that the index changed.
        if (getLayoutStrategy().setCurrentIndex(index))
        {
            fireStrategyChanged();
        }
   	}
	
	public void nextPage() 
	{
        // Fires a layout event only when the host reports a next page; previousPage does the same
        // with hasPrevious.
        if (getLayoutStrategy().hasNext())
        {
            fireStrategyChanged();
        }
	}
	
    public void previousPage() 
	{
        if (getLayoutStrategy().hasPrevious())
        {
            fireStrategyChanged();
        }
	}
	
	public void updateWorkflowItems()
	{
	    // Only ready layouts are treated as ProtocolSequences here; other layouts are left alone.
	    if (!getCurrentProtocol().isReady())
	    {
	        return;
	    }
        /* sequence->definition->sequence */
        ProtocolDefinition definition = ((ProtocolSequence) getCurrentProtocol()).getDefinition();
        // The definition is turned back into a sequence for the session's current anatomical
        // orientation and laid out again through applyProtocol.
        applyProtocol(ProtocolSequenceFactory.create(getMainframe().getSession().getAnatomicalOrientation()).createSequence(definition));
    }
	        
	public void selectStudies(List studies)
	{
        if (getLayoutStrategy().setItemsIfChanged(studies))
        {
            fireStrategyChanged();
        }
    }

    public LayoutItem getCurrentProtocol() 
    {
    	return getLayoutStrategy().getLayout();
    }

    public ViewerLayoutHost getLayoutStrategy() 
    {
    	return layoutStrategy;
    }
    
    private void setLayoutStrategy(ViewerLayoutHost newStrategy) 
    {
    	// The old host is released before it is replaced, so each host is released when it stops
    	// being current.
    	getLayoutStrategy().release();
    	layoutStrategy = newStrategy;
    }
    
    public List getMatchedPriors() 
	{
    	Study2 study = getCurrentStudy();
        // Returns an empty list before any study is laid out, or after reset clears the matcher.
        if (study == null || priorMatcher == null)
        {
            return ImmutableList.of();
        }
		DisplayOrder order = DisplayOrder.createOrder(study.getSeriesList(), study);
        // Calls matchProtocol directly rather than the async form, and returns its items.
        return priorMatcher.matchProtocol(order, createDefaultDm(), true, false).getItems();
	}

	public void applyProtocol(LayoutItem protocol)
	{
        Study2 currentStudy = getCurrentStudy();
        List series = currentStudy.getSeriesList();
		// Lays out the current study again with the given protocol. It needs a current study,
		// because that study's series list is read first.
		layoutStudy(series, currentStudy, protocol, createDefaultDm(), false);
	}
	
	private static DatasetInspectorProvider createDefaultDm()
	{
	    return new ImageCollectionCache();
	}
	
	private void buildStrategy(LayoutItem layout, List series, DatasetInspectorProvider dm)
	{
	    // Grid loads of the old layout are released before the new host is created.
	    getGridStrategy().releaseAll();
        ViewerLayoutHost strategy;
	    // Ready layouts are protocol sequences: mammography gets a MammographyProtocol with the
	    // inspector, and others get a ProtocolStrategy. Any other layout must be a LayoutProtocol
	    // and becomes a timeline layout.
	    if (layout.isReady())
	    {
		    ProtocolSequence sequence = (ProtocolSequence) layout;
		    if (layout.getModality() == LogicalModality.MG)
	        {
	            strategy = new MammographyProtocol(getMainframe(), sequence, protocolChanged, dm);
	        }
	        else
	        {
				strategy = new ProtocolStrategy(getMainframe(), sequence, protocolChanged);
	        }
	    }
	    else
	    {
	        strategy = createTimelineStrategy((LayoutProtocol) layout, series);
	    }
	    
	    setLayoutStrategy(strategy);
	    // nextPage fires the layout event when the new host has a next page.
	    nextPage();
	}

    private ViewerLayoutHost createTimelineStrategy(LayoutProtocol layout, List series)
    {
        // A copy is sorted so the caller's list keeps its order, and only series UIDs reach the
        // handler.
        ArrayList sortedSeries = Lists.newArrayList(series);
        Collections.sort(sortedSeries, SeriesComparator2.INSTANCE);
        return new ProtocolLayoutHandler(getMainframe(), layout, ViewerFrameUtils.getSeriesUids(sortedSeries));
    }

	public int getCurrentIndex()
	{
		return getLayoutStrategy().getCount();
	}

	public LayoutSequenceSource getLayoutSnapshot()
	{
		// The snapshot of protocol, items and current page index sent with each layout event.
		return new LayoutStep(getCurrentProtocol(), getLayoutStrategy().getItems(), getLayoutStrategy().getCurrentIndex());
	}

   	private void fireStrategyChanged()
	{
		MainframeLayoutEvent layoutEvent = new MainframeLayoutEvent(getMainframe(), getLayoutSnapshot());
		getMainframe().fireEvent(layoutEvent);
	}

	private void fireTimelineChanged()
	{
	    LayoutChangeEvent timelineEvent = new LayoutChangeEvent(getMainframe(), getAppliedTimeline());
	    getMainframe().fireEvent(timelineEvent);
	}
	
	private void registerCancellable(Cancellable cancellable)
    {
        // Async match requests are added to the study loader's load context.
        getStudyLoader().getLoadContext().addCancellable(cancellable);
    }

    public boolean hasCurrentStudy()
    {
        return getCurrentStudy() != null;
    }

    public Viewer.Layout.Strategy.LayoutStrategyManager getGridStrategy()
    {
        return gridStrategy;
    }

    public void displayImage(int index, SeriesImageKey id, ViewingGridElementContext context)
    {
        displayImage(index, id, null, context);
    }
    
    public void displayImage(int index, SeriesImageKey id, SeriesViewDescription desc, ViewingGridElementContext context)
    {
        DataSet item = getMainframe().getSession().getDatasetStore().getSeries(id.getSeriesUid());
        if (item == null)
        {
            // Nothing builds a dataset from a series UID alone (a series needs the header and data
            // source its loader has), so, as in DisplayDatasetHandler, an unknown series is logged
            // and not shown.
            Log.error("Series uid " + id.getSeriesUid() + " is not in SeriesSet");
            return;
        }
        // The series image number is passed with NOT_USED as the persistent id.
        getGridStrategy().dispatchLoadImage(index, item, id.getImageNumber(), PersistentImageId.NOT_USED, desc, context);
    }

    public boolean isProtocolChanged()
    {
        return protocolChanged;
    }

    private void setProtocolChanged(boolean protocolChanged)
    {
        this.protocolChanged = protocolChanged;
    }

    public ImmutableSet getDisplayOptions(SeriesView view)
    {
        LayoutItem layout = getCurrentProtocol();
        // Only ready mammography layouts offer these five display options; all other layouts offer
        // none.
        if (layout.isReady() && layout.getModality() == LogicalModality.MG)
        {
            return ImmutableSet.of(
                ImageDisplayOptions.PAN,
                ImageDisplayOptions.ZOOM,
                ImageDisplayOptions.FLIP,
                ImageDisplayOptions.ROTATION,
                ImageDisplayOptions.ANCHOR_POINT);
        }
        return ImmutableSet.of();
    }

    public ImmutableSet getStrategyOptions(SeriesView view)
    {
        return getLayoutStrategy().getDecorations(view);
    }

}

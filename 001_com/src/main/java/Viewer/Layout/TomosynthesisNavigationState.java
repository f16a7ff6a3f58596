/*
 * Tracks, for one viewing frame, the MG studies the tomosynthesis actions move between and an
 * index of their series. Frame events drive refresh through StateEventListener. When the current
 * study changes, refresh starts a new index; it then loads, filters and sorts the neighbouring
 * studies and fetches any not yet indexed, indexing them on the event thread when done. Frame
 * close or a visibility event calls reset, which clears everything and cancels the pending fetch.
 */
package Viewer.Layout;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventListener;

import MelvaVo.DatasetInspectorManager;
import MelvaVo.Study2;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.WorkflowContextConsumer;
import Viewer.Util.Log;
import Viewer.Util.LogicalModality;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.layout.protocol.mammography.ImageViewIndex;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

class TomosynthesisNavigationState
{
    /**
     * Registered for generic, session and workflow visibility events; StateFrameListener removes
     * it from the same three types.
     */
    final EventListener eventListener;
    final ViewingFrame frame;

    private final WorkflowContextConsumer frameListener;
    
    /**
     * Null until refresh sees an MG study; replaced with an empty index whenever the current study
     * changes.
     */
    private ImageViewIndex protocol;
    /**
     * Series keys computed from the sorted MG study list; null while no MG study is current.
     */
    private List studies;
    /**
     * UID of the study the index belongs to; refresh keeps the index only while this matches.
     */
    private String lastStudyKey;

    /**
     * Starts as the no-op instance so reset can cancel it before any fetch has run.
     */
    Cancellable pendingFetch = Cancellable.NULL_INSTANCE;
    
    TomosynthesisNavigationState(ViewingFrame frame)
    {
      this.frame = frame;
      this.eventListener = createEventListener();
      frame.addEventListener(Viewer.Event.GenericEvent.class, this.eventListener);
      frame.addEventListener(Viewer.Event.SessionEvent.class, this.eventListener);
      frame.addEventListener(Viewer.Event.WorkflowVisibilityEvent.class, this.eventListener);
      
      this.frameListener = createFrameListener();
      frame.addCloseListener(this.frameListener);
    }
  
    List getStudies() {
      return this.studies;
    }
    
    ImageViewIndex getProtocol() {
      return this.protocol;
    }
  
    private EventListener createEventListener() {
      return new StateEventListener(this);
    }

    private WorkflowContextConsumer createFrameListener() {
      return new StateFrameListener(this);
    }
  
    final void reset() {
      this.protocol = null;
      this.studies = null;
      this.lastStudyKey = null;
      this.pendingFetch.cancel();
    }
  
  
    final Cancellable refresh() {
      Study2 study = this.frame.getViewerLayout().getCurrentStudy();
      // A missing or non-MG current study clears everything and starts no fetch.
      if (!isTomosynthesis(study)) {
        reset();
        return Cancellable.NULL_INSTANCE;
      } 
      
      // Example: the first refresh on study A sees a null key, so a fresh index tied to A is made;
      // a later refresh still on A keeps that index, so only newly appearing priors are fetched.
      if (!isLastStudy(study)) {
        reset();
        this.lastStudyKey = study.getStudyUid();
        this.protocol = new ImageViewIndex();
      } 
      // The study list is rebuilt on every refresh, even for the same study, so changes to the
      // priors are picked up.
      List collection = loadNeighbourStudies(this.frame);
      this.studies = collectStudies(collection);
      return fetchMissingStudies(collection);
    }
    
    private static List collectStudies(List collection) {
      return CollectionUtilities.collect(collection, TomosynthesisUtils.seriesKeyFunction());
    }
    
    private static boolean isTomosynthesis(Study2 study) {
      return (study != null && study.getLogicalModality() == LogicalModality.MG);
    }
    
    private boolean isLastStudy(Study2 study) {
      return study.getStudyUid().equals(this.lastStudyKey);
    }
    
    private Cancellable fetchMissingStudies(List studies) {
      Collection groupKeys = this.protocol.getGroupKeys();
      Set seriesLinks = Sets.newHashSet();
      Set missingStudies = Sets.newHashSet();
      for (Iterator iterator = studies.iterator(); iterator.hasNext(); ) {
        Study2 study = (Study2)iterator.next();
        // A study counts as missing when its UID is not a group key of the index, and then all of
        // its series are queued.
        if (!groupKeys.contains(study.getStudyUid())) {
          missingStudies.add(study);
          seriesLinks.addAll(study.getSeriesList());
        } 
      } 
      // When every study is already indexed, nothing is fetched and the no-op cancellable is
      // returned.
      if (missingStudies.isEmpty())
        return Cancellable.NULL_INSTANCE; 
      Log.trace("About to fetch the following missing Study info:");
      for (Iterator iterator = missingStudies.iterator(); iterator.hasNext(); ) {
        Study2 study = (Study2)iterator.next();
        Log.trace("=> fetching: " + Study2.describeStudy(study));
      } 
      return executeFetch(missingStudies, seriesLinks);
    }
    
    private static List loadNeighbourStudies(final ViewingFrame frame) {
      Study2 currentStudy = frame.getViewerLayout().getCurrentStudy();
      // Priors are looked up relative to the current study, which is added first; the final order
      // comes from the sort, not from insertion.
      List priorStudies = ViewerLayoutManager.getPriorStudies(new StudyOrderId(currentStudy), frame);
      List<Study2> studies = Lists.newArrayList(new Study2[] { currentStudy });
      studies.addAll(priorStudies);
      return CollectionUtilities.sort(CollectionUtilities.filter(studies, createTomosynthesisFilter()));
    }
    
    private Cancellable executeFetch(Collection studies, Set seriesLinks) {
      DatasetInspectorManager fetcher = new DatasetInspectorManager(this.frame.getSession());
      // Location retrieval starts at once, and its cancellable goes to the callback, so cancelling
      // the fetch also cancels this retrieval.
      Cancellable cancellable = fetcher.retrieveSeriesLocations3(seriesLinks);
      // The prefetch runs as a task, and the callback's indexing runs through the event-thread
      // invoker.
      return CallableUtilities.execute(
        createFetchTask(seriesLinks, fetcher), 
        createFetchCallback(studies, fetcher, this.protocol, cancellable), 
        Invoker.EVENT_THREAD_INVOKER);
    }
    
    private Callable createFetchTask(final Set seriesLinks, final DatasetInspectorManager fetcher) {
      return new FetchTask(this, fetcher, seriesLinks);
    }
    
    private static CallListener createFetchCallback(final Collection collection, final DatasetInspectorManager fetcher, final ImageViewIndex protocol, final Cancellable cancellable) {
      return new FetchCallback(protocol, collection, fetcher, cancellable);
    }
    
    private static Predicate createTomosynthesisFilter() {
      return new TomosynthesisFilter();
    }
}

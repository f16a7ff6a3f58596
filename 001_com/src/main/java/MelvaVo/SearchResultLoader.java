/*
 * Caches the results of series location searches per study and loads the structured report items
 * of the active study into an SrViewer. startLoad begins a SeriesLocationSearch whose
 * SearchResultStoreCallback records the found series through storeResults and may call
 * executeLoad. executeLoad runs a ReportLoadTask in the background with an SrLoadCallback. Three
 * synchronized maps are the shared state: patientStudies (study UID to a set of series UIDs),
 * datasourceByUid (series UID to AbstractSeries) and pendingItems (study UID to its list of
 * DicomItem). showCurrentStudy reuses pendingItems when they match the study's series and reloads
 * otherwise; reset empties all three maps.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.DataOrderEventListener;

import com.archimed.dicom.Person;
import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.viewer.dicomsearch.LocatedSeriesSearchFactory;
import com.syrobex.viewer.dicomsearch.SeriesLocationSearch;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.patientsearch.client.search.StudySeriesKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchResultLoader {
    private final ViewingFrame mainframe;
    final SrViewer view;
    /**
     * Maps a study instance UID to a Set of series instance UIDs; filled by storeResults.
     */
    private final Map patientStudies = Collections.synchronizedMap(new HashMap());
    /**
     * Maps a series UID from StudySeriesKey to its AbstractSeries. getDatasourcesForPatient looks
     * series up here by the values stored in patientStudies.
     */
    private final Map datasourceByUid = Collections.synchronizedMap(new HashMap());

    /**
     * Maps a study UID to the List of DicomItem held for it; filled through storePendingItems and
     * read by showCachedResults and isPatientComplete.
     */
    final Map pendingItems = Collections.synchronizedMap(new HashMap());
    private final EventListener refreshListener;
    private final DataOrderEventListener layoutListener;
    /**
     * Controller of the latest load started by executeLoad; each call replaces it.
     */
    TaskController currentTask;

    public SearchResultLoader(ViewingFrame mainframe, StructuredReportSessionFeature feature) {
        this.mainframe = mainframe;
        this.view = new SrViewer(mainframe.getSession(), feature);
        // Registers a search load handler, a layout listener on the session registry and a reset
        // listener for workflow visibility events; the reset listener makes each such event
        // discard all cached results.
        this.mainframe.addLoadHandler(new ReportSearchHandler(this));
        layoutListener = createLayoutListener(view, this.mainframe);
        mainframe.getSession().getListenerRegistry().addListener(layoutListener);
        refreshListener = createRefreshListener();
        this.mainframe.addEventListener(Viewer.Event.WorkflowVisibilityEvent.class, refreshListener);
    }

    Cancellable startLoad(LoadRequestType requestType, List seriesList, String patientKey, boolean alwaysShow) {
        SeriesLocationSearch search = new SeriesLocationSearch(seriesList, this.createLoadCallback(requestType, alwaysShow, patientKey));
        search.start();
        return search;
    }

    private LocatedSeriesSearchFactory createLoadCallback(LoadRequestType requestType, boolean alwaysShow, String patientKey) {
        return new SearchResultStoreCallback(this, requestType, patientKey, alwaysShow);
    }

    public boolean hasPatientStudies() {
        // True only when search results exist for the active view's study.
        return patientStudies.containsKey(this.getCurrentStudyUid());
    }

    public void showCurrentStudy() {
        String studyUID = this.getCurrentStudyUid();
        // Nothing is shown when there is no active series view or the view has no dataset.
        if (studyUID == null) {
            return;
        }

        boolean
                complete = this.isPatientComplete(studyUID);
        if (complete) {
            this.showCachedResults(studyUID);
        } else {
            // When the cached items are missing or do not match, the study's known series are
            // loaded again into the current view; this path reads patientStudies for the study
            // directly.
            List pendingItems = this.getDatasourcesForPatient(studyUID);
            this.executeLoad(pendingItems, LoadRequestType.LOAD_IN_CURRENT, studyUID);
        }
    }

    private List getDatasourcesForPatient(String studyUID) {
        // Precondition: studyUID must be a key of patientStudies, because the set looked up here
        // is iterated without a check.
        Set studyUids = (Set) this.patientStudies.get(studyUID);
        List pendingItems = new ArrayList();
        Iterator uidIterator = studyUids.iterator();

        while (uidIterator.hasNext()) {
            String studyUid = (String) uidIterator.next();
            AbstractSeries series = (AbstractSeries) this.datasourceByUid.get(studyUid);
            pendingItems.add(series);
        }

        return pendingItems;
    }

    /**
     * @return true if cached items exist for the study and each of them belongs to one of its known series
     */
    private boolean isPatientComplete(String studyUID) {
        if (this.patientStudies.containsKey(studyUID) && this.pendingItems.containsKey(studyUID)) {
            Set reportInstanceUids = new HashSet();
            List datasources = this.getDatasourcesForPatient(studyUID);

            AbstractSeries ds;
            // The loop's update clause adds each series UID after the body has fetched the next
            // datasource.
            for (Iterator datasourceIterator = datasources.iterator(); datasourceIterator.hasNext(); reportInstanceUids.add(ds.getSeriesInstanceUid())) {
                ds = (AbstractSeries) datasourceIterator.next();
            }

            List l = (List) this.pendingItems.get(studyUID);
            Iterator itemIterator = l.iterator();

            DicomItem item;
            // Returns true once every item's label is among the known series UIDs, and also when
            // the list is empty; the first label not among them ends the loop with false. Example:
            // known {S1, S2} with labels S1, S2 gives true; labels S1, S3 give false.
            do {
                if (!itemIterator.hasNext()) {
                    return true;
                }

                item = (DicomItem) itemIterator.next();
            } while (reportInstanceUids.contains(item.getLabel()));

            return false;
        } else {
            return false;
        }
    }

    private EventListener createRefreshListener() {
        return new SearchResultResetListener(this);
    }

    private DataOrderEventListener createLayoutListener(SrViewer view, ViewingFrame mainframe) {
        return new CurrentItemHidingListener(this, view, mainframe);
    }

    void storeResults(Map items, LoadRequestType requestType) {
        // A fresh search replaces everything known; only ADD_TO_CURRENT merges into the earlier
        // results.
        if (requestType != LoadRequestType.ADD_TO_CURRENT) {
            this.datasourceByUid.clear();
            this.patientStudies.clear();
        }

        Iterator keyIterator = items.keySet().iterator();

        while (keyIterator.hasNext()) {
            StudySeriesKey key = (StudySeriesKey) keyIterator.next();
            AbstractSeries series = (AbstractSeries) items.get(key);
            this.datasourceByUid.put(key.getSeriesUid(), series);
            String studyInstanceUid = key.getStudyUid();
            // The set for a study is created with its first series; because it is a HashSet, a
            // repeated series counts once.
            Set l = (Set) this.patientStudies.get(studyInstanceUid);
            if (l == null) {
                l = new HashSet();
                this.patientStudies.put(studyInstanceUid, l);
            }

            l.add(series.getSeriesInstanceUid());
        }

    }

    final void storePendingItems(Map options, LoadRequestType requestType) {
        // Uses the same replace-or-merge rule as storeResults; on a merge, putAll replaces the
        // item list of a study that is already present.
        if (requestType != LoadRequestType.ADD_TO_CURRENT) {
            this.clearPendingItems();
        }

        this.pendingItems.putAll(options);
    }

    Cancellable executeLoad(Collection series, LoadRequestType requestType, String patientStudyUid) {
        CancelForwarder cancelForwarder = new CancelForwarder(this);
        // The second argument is true for every request type except ADD_TO_CURRENT.
        MultiStepProgressMeter progress = this.view.beginLoading(cancelForwarder, requestType != LoadRequestType.ADD_TO_CURRENT);
        SrLoadCallback callback = new SrLoadCallback(this, requestType, patientStudyUid);
        // The load runs through CallableUtilities with its callbacks on the event-thread invoker;
        // the controller is also returned so callers can cancel it.
        this.currentTask = CallableUtilities.execute(new ReportLoadTask(series, this.mainframe.getSession(), progress), callback, Invoker.EVENT_THREAD_INVOKER);
        return this.currentTask;
    }

    final void showCachedResults(String studyUid) {
        List options = (List) this.pendingItems.get(studyUid);
        this.view.setReportName(studyUid);
        // The title is the patient's name when the cached items agree on exactly one name, and
        // empty otherwise.
        this.view.setViewTitle(this.getSinglePersonName(studyUid));
        this.view.loadPages(ReportSeriesUtil.buildReportData(options));
    }

    private String getSinglePersonName(String studyUid) {
        Set names = new HashSet();
        Iterator itemIterator = ((List) this.pendingItems.get(studyUid)).iterator();

        while (itemIterator.hasNext()) {
            DicomItem item = (DicomItem) itemIterator.next();
            Person patientName = (Person) item.getDicomObject().get(147);
            if (patientName != null) {
                names.add(patientName.toString());
            }
        }

        // Example: two items with the same name give that name; two different names, or no
        // readable name, give an empty string.
        if (names.size() == 1) {
            return (String) names.toArray()[0];
        } else {
            return "";
        }
    }

    /**
     * Synchronized, so two resets cannot interleave their clearing of the maps and pending items.
     */
    synchronized void reset() {
        this.datasourceByUid.clear();
        this.patientStudies.clear();
        this.clearPendingItems();
        this.view.initContent();
    }

    private void clearPendingItems() {
        // Identifiers are collected before the map is cleared and passed to a DeleteFilesTask on
        // the shared default thread cache. That task runs apart from this call, while the map
        // empties at once.
        List allOptionNames = new ArrayList();
        Iterator listIterator = this.pendingItems.values().iterator();

        while (listIterator.hasNext()) {
            List itemList = (List) listIterator.next();
            Iterator itemIterator = itemList.iterator();

            while (itemIterator.hasNext()) {
                DicomItem item = (DicomItem) itemIterator.next();
                allOptionNames.add(item.getIdentifier());
            }
        }

        DeleteFilesTask deleteTask = new DeleteFilesTask(this, allOptionNames);
        CallableUtilities.getDefaultThreadCache().execute(deleteTask);
        this.pendingItems.clear();
    }

    private String getCurrentStudyUid() {
        ImageDataset dataset = getCurrentDataset(this.mainframe);
        // Null when no series view is active or the view has no dataset.
        return dataset == null ? null : dataset.getSeriesHeader().getStudyInstanceUid();
    }

    public static ImageDataset getCurrentDataset(BaseViewerFrame frame) {
        SeriesView activeSeries = frame.getActiveImageSet();
        return activeSeries == null ? null : activeSeries.getDataset();
    }
}

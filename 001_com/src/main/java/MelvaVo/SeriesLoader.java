/*
 * Looks for updated data about patients that have recent series, and applies the results to open
 * viewing frames. checkForNewStudies runs on the event dispatch thread. When at least one series
 * date lies inside the window, it groups every series in the store by remote data source and then
 * by patient, and turns each group into a callable. It then runs the callables asynchronously,
 * with the completion listener invoked through the event-thread invoker. notifyComplete takes a
 * list of returned data models. In each viewing frame it shows a timed status message when a
 * series' image count differs, and adds series it finds for patients already shown in that frame.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.AsynchronousCallableExecutor;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.Transformer;

/**
 * Checks for new series of patients whose series dates fall within the check window.
 */
class SeriesLoader {

    ViewerSession session;
    /**
     * Maximum age, in milliseconds, that a series date may have for the series to count as recent.
     */
    private final long checkWindowMillis;

    public SeriesLoader(ViewerSession session, long checkWindowMillis) {
        this.session = session;
        this.checkWindowMillis = checkWindowMillis;
    }


    public void checkForNewStudies() {
        EventQueueUtilities.ensureEventDispatcherThread();
        final List seriesList = session.getDatasetStore().getAllSeries();
        Set patientList = new HashSet();
        for (int i = 0; i < seriesList.size(); i++) {
            final Series2 iseries = (Series2) seriesList.get(i);
            // Series without a date can never count as recent.
            if (null == iseries.getSeriesDate()) {
                continue;
            } else if ((System.currentTimeMillis() - iseries.getSeriesDate().getTime()) > this.checkWindowMillis) {
                continue;
            } else {
                patientList.add(iseries.getPatient().getPatientId());
            }
        }
        // The patient set only decides whether any recent series exists; the grouping below uses
        // every series in the store, not only those patients.
        if (patientList.size() == 0) {
            return;
        } else {
            // Series are grouped by remote data source, then by patient ID, and each group becomes one
            // callable.
            final Map requests = CollectionUtilities.groupRelated(seriesList, new SessionKeyTransformer(this), new PatientIdTransformer(this));
            // Series with no remote data source (local files) have no source to search.
            requests.remove(null);
            // Applies the entry-to-callable transformer to each (data source, patient groups)
            // entry.
            final Collection dispatchList = CollectionUtilities.collect(requests.entrySet(), createSeriesTransformer());
            
            // Passes each dispatch item through CallableBundleTransformer to form the list that is
            // executed.
            final Collection callList = CollectionUtilities.collect(dispatchList, new CallableBundleTransformer(this));
            // The AccumulatingCallListener wraps the listener from createCompletionListener, and
            // EVENT_THREAD_INVOKER is passed as the invoker.
            AsynchronousCallableExecutor.doAllFunctions(callList, new AccumulatingCallListener(createCompletionListener()), Invoker.EVENT_THREAD_INVOKER, -1);
        }
    }

    /**
     * Overridable factory for the transformer used in checkForNewStudies.
     */
    public Transformer createSeriesTransformer() {
        return new EntryToCallableTransformer(this);
    }

    public CallListener createCompletionListener() {
        return new SearchSuccessCallback(this);
        
    }

    protected CallListener createErrorListener() {
        return new LoadSuccessCallback(this);
    }


    void notifyComplete(List seriesList) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Indexes the returned models by series UID so each frame series can be matched in
        // constant time.
        Map newStudyMap = CollectionUtilities.createMap(seriesList, LoaderUtilities.seriesUidTransformer);
        Iterator frameIter = session.getMainframeWindows().iterator();
        while (frameIter.hasNext()) {
            ViewingFrame inFrame = (ViewingFrame) frameIter.next();
            // The frame's current items are read once and shared by both steps below.
            List frameSeries = inFrame.getStackingSession().getItems();
            notifyNewStudyAvailable(newStudyMap, inFrame, frameSeries);
            // Runs after the status check, so series added here are not compared against the new
            // image counts.
            addMissingSeries(seriesList, frameSeries, inFrame);
        }
    }

    private void notifyNewStudyAvailable(Map newStudyMap, ViewingFrame inFrame, List frameSeries) {
        Iterator seriesIter = frameSeries.iterator();
        while (seriesIter.hasNext()) {
            Series2 s = (Series2) seriesIter.next();
            SeriesHeader header = s.getSeriesHeader();
            // Series without a loaded dataset are skipped.
            if (s.hasDataset() == false) {
                continue;
            }
            DataModel model = (DataModel) newStudyMap.get(header.getSeriesInstanceUid());
            if (model == null) {
                continue;
            }
            // Models that lack an image count are skipped rather than treated as changed.
            Integer newNumImages = (Integer) model.getProperty(DicomAttribute.NumberOfSeriesRelatedImages);
            if (newNumImages == null) {
                continue;
            }
            int oldNumImages = countSopInstances(header);
            // If the header lists 120 SOP instances and the model reports 125, the message is
            // shown for 60000 ms and the loop stops, so each frame shows at most one message per
            // call.
            if (oldNumImages != newNumImages.intValue()) {
                String statusMessage = MessageFormat.format(
                        ViewerLocalization.getLocalizedString("PeriodicSeriesCheck.NewStudyInformationAvailable.StatusMessage"),
                        new Object[]{
                            s.getPatient().getPatientName(),
                            header.getSeriesModality(),
                            s.getSeriesDate() == null ? "" : DateFormat.getDateInstance(DateFormat.SHORT).format(s.getSeriesDate()),});
                inFrame.getStatusBar().showMessageTimed(statusMessage, 60000);
                break;
            }

        }
    }

    private int countSopInstances(SeriesHeader header) {
        // The old count is the number of SOP instances in the header, not a stored image-count
        // attribute.
        final Collection l = header.getSopInstances();
        return l.size();
    }

    private void addMissingSeries(List seriesList, List frameSeries, ViewingFrame inFrame) {
        // Collects the patients shown in this frame; only models for these patients can add
        // series.
        Set patientIDs = new HashSet();
        Iterator framePatientIter = frameSeries.iterator();
        while (framePatientIter.hasNext()) {
            Series2 s = (Series2) framePatientIter.next();
            patientIDs.add(s.getPatient().getPatientId());
        }
        Iterator seriesIter = seriesList.iterator();
        while (seriesIter.hasNext()) {
            DataModel model = (DataModel) seriesIter.next();
            Object pid = model.getProperty(DicomAttribute.PatientID);
            if (pid == null) {
                continue;
            }
            if (patientIDs.contains(pid) == false) {
                continue;
            }
            String newUid = (String) model.getProperty(DicomAttribute.SeriesInstanceUID);
            // A UID already present in the frame's stacking session is left alone.
            if (null != inFrame.getStackingSession().findItem(newUid)) {
                // Series was found, continue
                continue;
            }
            //Series wasn't found, add it to this frame
            Series2 newSeries = this.session.getDatasetStore().getSeries(newUid);
            //create new series if the session doesn't have it
            DataSource dataSource = (DataSource) model.getProperty(DataSource.dataSourceProperty);
            // An existing series from the dataset store is reused; otherwise one is built from the
            // model and the model's data source.
            if (newSeries == null) {
                newSeries = this.session.getDatasetStore().makeSeries(new DataModelDataSet(model), dataSource);
            }
            inFrame.getStackingSession().addDataItem(newSeries);
            newSeries.removeViewReference();
        }
    }

}

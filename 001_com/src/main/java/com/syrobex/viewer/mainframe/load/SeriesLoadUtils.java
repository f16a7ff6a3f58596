/*
 * Static helpers that route series data models to a viewing frame and report failures.
 * loadSeriesForModels uses findFrameFor to pick a target frame from the first model's workflow
 * ids. loadIntoFrame then sorts and de-duplicates the models, logs counts per accession and starts
 * the request with a LoadCompletionHandler as its listener. groupByStudy groups data sets for
 * lookups, and reportLoadFailures turns a per-model error map into log entries and user-facing
 * messages.
 */
package com.syrobex.viewer.mainframe.load;

import DataStructures.CollectionUtilities;

import MelvaVo.DataModelDataSet;
import MelvaVo.CentralErrorReporter;
import MelvaVo.ViewerLocalization;

import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewerFrameManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.viewer.datasource.DataSource;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class SeriesLoadUtils {

    public static Map groupByStudy(Collection series) {
        Map grouped = groupRelated(Lists.newArrayList(series));
        // The entry stored under a null key is removed from the grouping. StudyKeyTransformer
        // yields null for a data set with no remote data source.
        grouped.remove(null);
        return grouped;
    }

    private static Map groupRelated(List input) {
        return CollectionUtilities.groupRelated(input, new StudyKeyTransformer(), new SearchKeyTransformer());
    }

    public static void loadSeriesForModels(final ViewerSession session, final LoadContext request, List dataModels, List series) {
        // An empty list does nothing. Otherwise only the first model decides the target frame for
        // all the models.
        if (dataModels.isEmpty()) {
            return;
        }

        UniversalWorkflowItemId wif = toWorkflowItemId((DataModel)dataModels.get(0));
        ViewingFrame targetFrame = findFrameFor(session.getFrameManager(), request, wif);

        // When no frame is found, the call returns without loading or logging anything.
        if (targetFrame == null) {
            return;
        }

        Log.trace(" --> Loading using a frame chosen at the SeriesDataModels level.");
        loadIntoFrame(targetFrame, request, dataModels, series);
    }

    public static void loadIntoFrame(final ViewingFrame targetFrame, final LoadContext request, List selectedSeries, List dataSources) {
        // De-duplication happens before the key map is built, so the map and the request both see
        // the same reduced list.
        List sortedDataModels = LoaderUtilities.sortAndDeduplicateSeries(selectedSeries, LoaderUtilities.currentItems());
        Map seriesMap = LoaderUtilities.createKeyMap(sortedDataModels);
        logSeriesCount(sortedDataModels, request.getRequestType());

        // dataSources becomes the handler's found-series list, and the key map of the sorted
        // models becomes its seriesByUid lookup.
        LoadListener loadListener = new LoadCompletionHandler(targetFrame, request, dataSources, seriesMap);
        LoaderUtilities.loadRequest(request, sortedDataModels, loadListener);
    }

    public static UniversalWorkflowItemId toWorkflowItemId(DataModel model) {
        DataModelDataSet dataSet = new DataModelDataSet(model);
        // The id is built from accession number, patient id and study instance UID, in that order.
        return new UniversalWorkflowItemId(dataSet.getStudyAccessionNumber(), dataSet.getPatientId(), dataSet.getStudyInstanceUid());
    }

    public static ViewingFrame findFrameFor(ViewerFrameManager frameManager, LoadContext request, UniversalWorkflowItemId wif) {
        // If any frame matches the workflow item, the primary window is used, which is not
        // necessarily the matching frame, and its load context is replaced by this request.
        // Otherwise resolveTargetFrame makes the choice.
        if (LoaderUtilities.applyFilterToFrame(frameManager, LoaderUtilities.matchWorkflowItem(wif))) {
            ViewingFrame frame = frameManager.getPrimaryWindow();
            frame.getFrameContext().replaceLoadContext(request);
            return frame;
        } else {
            return LoaderUtilities.resolveTargetFrame(frameManager, request, wif);
        }
    }

    public static void reportLoadFailures(final ViewerSession session, Map errorMap) {
        for (Object o : errorMap.keySet()) {
            final DataModel seriesMetadata = (DataModel)o;
            Object result = errorMap.get(seriesMetadata);
            // Entries whose value is not a Throwable are skipped.
            if (!(result instanceof Throwable)) {
                continue;
            }

            final Throwable throwable = (Throwable)result;
            String msg;
            final Object studyInstanceUid = seriesMetadata.getProperty(DicomAttribute.StudyInstanceUID);
            final DataSource source = (DataSource)seriesMetadata.getProperty(DataSource.dataSourceProperty);
            msg = MessageFormat.format("Could not find the series for the study: {0} with the series searcher: {1}",
                studyInstanceUid, source.getDescription());
            Log.exception(msg, throwable);
            // Each failure is reported twice: the full exception goes to the log, and a localized
            // message naming the study UID and data-source name goes to the central error
            // reporter.
            CentralErrorReporter.getInstance().logMessage(session, MessageFormat.format(ViewerLocalization.getLocalizedString("GeneralSeriesLoader.CouldNotLoadStudy.Error.Message"),
                studyInstanceUid, source.getName()));
        }
    }

    private static void logSeriesCount(List itemsToLoad, LoadRequestType requestType) {
        try {
            Multimap<String, String> acc2SeriesUidMap = ArrayListMultimap.create();
            for (Object item : itemsToLoad) {
                DataModel seriesMetadata = (DataModel)item;
                String acc = (String)seriesMetadata.getProperty(DicomAttribute.AccessionNumber);
                if (acc == null) {
                    // Series without an accession number are grouped under "unknown", so they
                    // still appear in the trace.
                    acc = "unknown";
                }
                acc2SeriesUidMap.put(acc, (String)seriesMetadata.getProperty(DicomAttribute.SeriesInstanceUID));
            }
            for (String acc : acc2SeriesUidMap.keySet()) {
                StringBuffer temp = new StringBuffer();
                temp.append("Acc [").append(acc).append("] : ");
                temp.append(acc2SeriesUidMap.get(acc));
                // As in FillLayoutLoader, the count is the total across all accessions and is
                // repeated on each accession's line.
                Log.trace("Total number of series to load for request " + requestType.name()
                    + " is " + acc2SeriesUidMap.size() + ": " + temp.toString());
            }
        } catch (Throwable thr) {
            // Any throwable raised while logging becomes a warning, so logging cannot stop the
            // load.
            Log.warning("Cannot log total number of series to load " + thr.getMessage());
        }
    }
}

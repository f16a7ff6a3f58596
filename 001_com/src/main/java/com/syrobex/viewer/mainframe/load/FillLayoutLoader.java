/*
 * Loads a batch of data sets into a viewing frame as a FILL_LAYOUT request. loadSeriesInLayout
 * screens the input and logs series counts per accession. loadSeriesList then groups the remaining
 * data sets and starts background tasks whose results reach a LoadCompletionHandler. Finally it
 * hands the returned TaskController to the frame's current LoadContext, so that cancelling that
 * context also cancels these tasks.
 */
package com.syrobex.viewer.mainframe.load;

import MelvaVo.DataSet;
import MelvaVo.TransientSeriesLocation;

import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Util.Log;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class FillLayoutLoader {

    /**
     * Precondition: every element of seriesList is a DataSet, otherwise the cast throws
     * ClassCastException.
     */
    public static void loadSeriesInLayout(ViewingFrame targetFrame, Collection seriesList) {
        List newList = new ArrayList<>();
        for (Object item : seriesList) {
            DataSet dataSet = (DataSet)item;
            // Data sets that already have a dataset are skipped first, so this check wins over the
            // transient and missing-source checks below.
            if (dataSet.hasDataset()) {
                continue;
            } else if (dataSet.getDataSource() instanceof TransientSeriesLocation) {
                // Throwing aborts the whole call, and no series from seriesList is loaded,
                // including ones that passed the screening earlier.
                throw new IllegalStateException("Can't load transient series.");
            } else if (dataSet.getRemoteDataSource() == null) {
                DebugUtilities.printError("Could not load this series as it does not have a DataSource: " + dataSet.toDisplayString());
                continue;
            }
            newList.add(dataSet);
        }

        LoadRequestType type = LoadRequestType.FILL_LAYOUT;
        logSeriesCount(newList, type);
        loadSeriesList(targetFrame, newList, type);
    }

    private static void logSeriesCount(List itemsToLoad, LoadRequestType type) {
        try {
            // Groups series UIDs by study accession number. The multimap keeps duplicate keys, so
            // one accession with two series maps to a list of two UIDs.
            Multimap<String, String> acc2SeriesUidMap = ArrayListMultimap.create();
            for (Object item : itemsToLoad) {
                DataSet dataSet = (DataSet)item;
                acc2SeriesUidMap.put(dataSet.getSeriesHeader().getStudyAccessionNumber(), dataSet.getSeriesInstanceUid());
            }
            for (String acc : acc2SeriesUidMap.keySet()) {
                StringBuffer temp = new StringBuffer();
                temp.append("Acc [").append(acc).append("] : ");
                temp.append(acc2SeriesUidMap.get(acc));
                // Each line reports size() of the whole multimap, which is the total across all
                // accessions, not the count for acc. For example, accession A with two series and
                // B with one both log 3.
                Log.trace("Total number of series to load for request " + type.name()
                    + " is " + acc2SeriesUidMap.size() + " : " + temp.toString());
            }
        } catch (Throwable thr) {
            // Any failure while building or writing the log, including a null series header,
            // becomes a warning so it cannot stop the load.
            Log.warning("Cannot log total number of series to load " + thr.getMessage());
        }
    }

    private static void loadSeriesList(ViewingFrame targetFrame, List dataSets, LoadRequestType type) {
        if (!LoadRequestType.FILL_LAYOUT.equals(type)) {
            throw new IllegalArgumentException("LoadRequestType must be FILL_LAYOUT.");
        }
        Map seriesMap = LoaderUtilities.groupItemsBySeriesKey(dataSets);
        String studyKey = getFirstSeriesKey(dataSets);
        Map dataSetMap = LoaderUtilities.createSeriesMap(dataSets);
        LoadContext request = new LoadContext(type, studyKey);
        // The tasks start here, before the frame's load context is checked. The handler receives
        // the group keys as its found-series list and the map from createSeriesMap as its lookup.
        TaskController controller = LoaderUtilities.startForGroups(seriesMap,
            new LoadCompletionHandler(targetFrame, request, new ArrayList(seriesMap.keySet()), dataSetMap));
        LoadContext currentRequest = targetFrame.getFrameContext().getLoadContext();
        // If the frame has no load context, the started tasks keep running but are not registered
        // with any request for cancellation.
        if (currentRequest == null) {
            DebugUtilities.printWarning("loadViewerSeries() can only be called on a associated ViewingFrame.");
            return;
        }
        currentRequest.addCancellable(controller);
    }

    private static String getFirstSeriesKey(List dataSets) {
        if (dataSets != null && !dataSets.isEmpty()) {
            // The LoadContext key is the patient id of the first data set. A null or empty list
            // gives an empty string.
            return ((DataSet)dataSets.get(0)).getStudy().getPatient().getPatientId();
        }
        return "";
    }
}

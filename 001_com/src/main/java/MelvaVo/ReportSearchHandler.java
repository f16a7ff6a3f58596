/*
 * Series loader that passes structured-report series from a search result to the
 * SearchResultLoader. Both entry points filter the data models with SrModalityPredicate. If none
 * of them is SR, a request of a type other than ADD_TO_CURRENT resets the controller and a no-op
 * cancellable is returned. Otherwise the controller starts loading the SR data and is told which
 * study to open (loadSeriesForRequest only) and whether every item was SR.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.dicomsearch.SeriesLoader;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.util.Date;
import java.util.List;

import org.apache.commons.collections.Predicate;

public class ReportSearchHandler implements SeriesLoader {
    private final SearchResultLoader controller;
    /**
     * Shared by all instances and created once, at class initialization.
     */
    private static final Predicate srFilter = createSrFilter();

    ReportSearchHandler(SearchResultLoader controller) {
        this.controller = controller;
    }

    @Override
    public Cancellable loadSeriesForRequest(ViewingFrame viewerFrame2, LoadRequestType requestType, List data,
            List viewInfos) {

        return startLoad(viewerFrame2, requestType, data, true);
    }

    @Override
    public Cancellable loadSeries(ViewingFrame viewerFrame2, List data, List viewInfos) {
        // Plain loads always add to the current content and never choose a study to open.
        return startLoad(viewerFrame2, LoadRequestType.ADD_TO_CURRENT, data, false);
    }

    private Cancellable startLoad(ViewingFrame frame, LoadRequestType type, List data, boolean openOnly) {
        // studyData keeps only the SR data models, while data still holds every item and is used
        // below for the study choice and the size comparison.
        List studyData = CollectionUtilities.filter(data, srFilter);
        if (studyData.isEmpty()) {
            if (type != LoadRequestType.ADD_TO_CURRENT) {
                controller.reset();
            }

            return Cancellable.NULL_INSTANCE;
        }

        String studyUid = null;
        if (openOnly) {
            // The study is chosen from all items, not only from the SR ones.
            studyUid = latestStudyUid(frame, data);
        }

        // True only when the request does not add to current content and every item passed the SR
        // filter: 3 of 3 SR items gives true, 2 of 3 gives false.
        final boolean noSeriesCompatible = (type != LoadRequestType.ADD_TO_CURRENT)
                && (studyData.size() == data.size());

        return controller.startLoad(type, studyData, studyUid, noSeriesCompatible);
    }

    /**
     * Keeps the item with the earliest non-null StudyDate: an item replaces the held one when its
     * date is before the held date, and while the held date is null each next item replaces it.
     * For dates D2, null, D1 with D1 before D2, the D1 item wins. Returns that item's
     * StudyInstanceUID, or null for an empty list.
     */
    private String latestStudyUid(ViewingFrame frame, List data) {
        DataModel resultDataModel = null;
        Date latestDate = null;

        for (Object object : data) {
            DataModel dataModel = (DataModel) object;

            if (resultDataModel != null && latestDate != null) {
                final Date date = (Date) dataModel.getProperty(DicomAttribute.StudyDate);

                if (date != null && date.before(latestDate)) {
                    resultDataModel = dataModel;
                    latestDate = date;
                }

            } else {
                resultDataModel = dataModel;
                latestDate = (Date) dataModel.getProperty(DicomAttribute.StudyDate);
            }
        }

        if (resultDataModel == null) {
            return null;

        } else {
            return (String) resultDataModel.getProperty(DicomAttribute.StudyInstanceUID);
        }
    }

    private static Predicate createSrFilter() {
        return new SrModalityPredicate();
    }
}

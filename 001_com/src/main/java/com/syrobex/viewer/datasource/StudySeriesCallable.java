/*
 * Synchronous lookup that resolves a pending StudySeriesKey into one combined model. Both search
 * callables are built in the constructor with no result limit. call runs the series search and
 * then the study search on the calling thread, rejects empty results and warns on duplicates. The
 * first series and the first study are merged, series first. cancel passes on to both searches.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.CompositeDataModel;
import com.syrobex.datamodels.DataModel;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.patientsearch.client.search.StudySeriesKey;

import java.util.List;

class StudySeriesCallable implements CancellableCallable {

    private CancellableCallable seriesCallable;
    private CancellableCallable studyCallable;
    private StudySeriesKey study;
    final SeriesSearchTask parent;

    public StudySeriesCallable(SeriesSearchTask parent, StudySeriesKey study) {
        super();
        this.parent = parent;
        // The series search matches both UIDs through buildSeriesMatch; the study search matches
        // the study UID alone.
        this.seriesCallable = parent.searcher.studySearchFactory.create(
                parent.searcher.buildSeriesMatch(study), -1);
        this.studyCallable = parent.searcher.seriesSearchFactory.create(
                parent.searcher.buildStudyMatch(study.getStudyUid()), -1);
        this.study = study;
    }

    /**
     * The checks run in a fixed order: a missing study fails before a missing series, so when both
     * lists are empty the study message is thrown. Duplicates only log a warning, and the first
     * element of each list is used.
     */
    @Override
    public Object call() throws Exception {
        List seriesList = (List)seriesCallable.call();
        List studyList = (List)studyCallable.call();
        if (studyList.size() == 0) {
            throw new IllegalStateException("Study " + study.getStudyUid()
              + " could not be found with series search " + parent.searcher.getDataSourceName());
        }
        if (seriesList.size() == 0) {
            throw new IllegalStateException("Series " + study + " could not be found with series search "
              + parent.searcher.getDataSourceName());
        }
        if (studyList.size() > 1) {
            DebugManager.getDefault().printWarning("More than 1 study match for study instance uid "
                                                       + study.getStudyUid() + " on series searcher "
                                                       + parent.searcher.getDataSourceName());
        }
        if (seriesList.size() > 1) {
            DebugManager.getDefault().printWarning("More than 1 series match for series " + study
              + " on series searcher " + parent.searcher.getDataSourceName());
        }
        // The series model comes first and the study second, the same order SeriesModelWrapper
        // uses.
        return new CompositeDataModel((DataModel)seriesList.get(0), (DataModel)studyList.get(0));
    }

    /**
     * Cancels both searches, whether or not call has reached them.
     */
    @Override
    public void cancel() {
        seriesCallable.cancel();
        studyCallable.cancel();
    }

}

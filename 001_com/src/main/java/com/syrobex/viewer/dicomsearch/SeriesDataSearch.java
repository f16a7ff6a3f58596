/*
 * Finds series by instance UID in the index and orders the matches by the priority of the source
 * list.
 */
package com.syrobex.viewer.dicomsearch;

import java.util.List;

class SeriesDataSearch extends BaseSearchModelFactory {

    public SeriesDataSearch(StudySeriesIndex sourceContext, List sourceList) {
        super(sourceContext, sourceList);
    }

    @Override
    public List lookupSeries(String seriesInstanceUid) {
        return sortByPriority(sourceContext.getSeriesByUid(seriesInstanceUid), sourceList, "series", seriesInstanceUid);
    }
}

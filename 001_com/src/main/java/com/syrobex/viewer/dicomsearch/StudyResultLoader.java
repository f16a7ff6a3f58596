/*
 * Looks up the studies the index holds for the given id. It then orders them against the source
 * list with the base class's sortByPriority, tagged as "study".
 */
package com.syrobex.viewer.dicomsearch;

import java.util.List;

class StudyResultLoader
        extends BaseSearchModelFactory
{
    public StudyResultLoader(StudySeriesIndex sourceContext, List sourceList)
    {
        super(sourceContext, sourceList);
    }

    @Override
    public List lookupSeries(String seriesId)
    {
        List seriesList = sourceContext.getStudies(seriesId);
        return sortByPriority(seriesList, sourceList, "study", seriesId);
    }
}

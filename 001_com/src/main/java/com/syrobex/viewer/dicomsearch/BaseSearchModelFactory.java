/*
 * Base for series lookups that keep a study/series index and a fixed list of sources, with
 * subclasses supplying lookupSeries. Its static helpers order candidate sources by a priority list
 * and build the message used when a source is missing from that list.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.viewer.datasource.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

abstract class BaseSearchModelFactory implements SeriesLookup {
    protected final StudySeriesIndex sourceContext;
    protected final List sourceList;

    public BaseSearchModelFactory(StudySeriesIndex sourceContext, List sourceList) {
        this.sourceContext = sourceContext;

        // Copies before wrapping, so later changes to the caller's list do not reach this factory,
        // and the field itself cannot be modified.
        this.sourceList = Collections.unmodifiableList(new ArrayList(sourceList));
    }

    private static Comparator createComparator(List sourcesToPriorities, String studyUID, String dirName) {
        return new DataSourceRowComparator(sourcesToPriorities, studyUID, dirName);
    }

    static String buildErrorMessage(String enqStudyUID, String matchStudyUID, Object series, DataSource domainHolder) {
        return "A DataSource instance  was found in the Master panel that was not in the dataSourcePriority List! "
                + matchStudyUID + " in the StudySeriesCache: " + enqStudyUID + " with DataSource: "
                + domainHolder.getDescription();
    }

    /**
     * Sorts the given list in place with a DataSourceRowComparator built from the priority list,
     * study UID and directory name, and returns that same list. An empty list throws
     * IllegalStateException instead, naming the directory and the study.
     */
    public static List sortByPriority(List localSources, List sourcesToPriorities, String dirName, String studyUid) {
        if (localSources.size() == 0) {
            throw new IllegalStateException("A " + dirName + " was found in the Master panel that was not "
                    + "in the StudySeriesCache! " + studyUid);
        }

        Collections.sort(localSources, createComparator(sourcesToPriorities, studyUid, dirName));

        return localSources;
    }

    @Override
    public abstract List lookupSeries(String studyUID);
}

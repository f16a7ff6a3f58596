package com.syrobex.viewer.dicomstorage.database;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.CompositeDataModel;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.WrappedDataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.Cancellable;

import java.io.File;
import java.util.List;

/**
 * The client used to communicate with the local database.
 *
 */
public class LocalFindClient implements Cancellable {

    private DicomStorageMapper mMapper;

    /** Constructor. */
    public LocalFindClient() {
        // Each client gets its own mapper, built with that mapper's default setup.
        mMapper = new DicomStorageMapper();
    }

    /**
     * @param match The search
     * @param maxResults The maximum number of results, or -1 for no limit
     * @return The found studies
     * @throws DicomStorageMapperException
     */
    public List findStudies(Match match, int maxResults) throws DicomStorageMapperException {
        // Accepts only positive limits or exactly -1; zero and other negative values throw.
        if (!(maxResults > 0 || -1 == maxResults)) {
            throw new IllegalArgumentException("Max results must be > 0");
        }
        // -1 is passed on as Integer.MAX_VALUE, so the mapper always gets a positive limit.
        return mMapper.findStudies(match, -1 == maxResults ? Integer.MAX_VALUE : maxResults);
    }

    /**
     * @param match The search
     * @return The found series
     * @throws DicomStorageMapperException
     */
    public List findSeries(Match match) throws DicomStorageMapperException {
        return mMapper.findSeries(match);
    }

    /**
     * Get the path of a series.
     * @param seriesInstanceUID The seriesInstanceUID
     * @return The series path as a {@link File} or null
     */
    public File getSeriesPath(String seriesInstanceUID) {
        try {
            return mMapper.getSeriesPath(seriesInstanceUID);
        } catch (DicomStorageMapperException e) {
            // A lookup failure is returned as null, the same as a series that is not found.
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void cancel() {
    }

    /**
     * @param seriesInstanceUid The series Instance UID
     * @return <code>true</code> if the series exists in the local database
     * @throws Exception
     */
    public static boolean isSeriesInDatabase(String seriesInstanceUid) throws Exception {
        // Only the series query is run, without the study lookup that querySeriesInDatabase adds.
        return (null == querySeriesOnlyInDatabase(seriesInstanceUid)) ? false : true;
    }

    /**
     * Create a {@link Match} object that searches a series UID from the search framework.
     * @param seriesInstanceUid the series instance UID
     * @return the match
     */
    private static Match createSeriesMatch(String seriesInstanceUid) {
        // The same series match is used for both series and study searches, so the mapper must
        // resolve the series UID when finding studies.
        Term term =
                new Term(DicomAttribute.SeriesInstanceUID.getName(), Operator.EQUALS, seriesInstanceUid);
        Clause  clause = new Clause();
        clause.addTerm(term);
        Match match = new Match();
        match.addClause(clause);
        return match;
    }

    /**
     * @param seriesInstanceUid The series Instance UID
     * @return The series data model for that series UID
     * @throws Exception
     */
    public static DataModel querySeriesInDatabase(String seriesInstanceUid) throws Exception {
        DataModel series = querySeriesOnlyInDatabase(seriesInstanceUid);
        if (series == null) {
            return null;
        }

        return buildCompositeStudySeries(series);
    }

    /**
     * @param seriesInstanceUid The series Instance UID
     * @return The series data model for that series UID
     * @throws Exception
     */
    private static DataModel querySeriesOnlyInDatabase(String seriesInstanceUid) throws Exception {
        LocalFindClient localFindClient = new LocalFindClient();
        List seriesResultList = localFindClient.findSeries(createSeriesMatch(seriesInstanceUid));
        if (seriesResultList.size() > 0) {
            // If several rows match, only the first is used.
            return (DataModel) seriesResultList.get(0);
        } else {
            return null;
        }
    }

    /**
     * @param series Series data model
     * @return The composite study series model
     * @throws Exception
     */
    private static DataModel buildCompositeStudySeries(DataModel series)
    throws Exception {
        LocalFindClient localFindClient = new LocalFindClient();
        String seriesInstanceUid = (String) series.getProperty(DicomAttribute.SeriesInstanceUID);
        // A limit of 1 means at most one study comes back; none found throws IllegalStateException
        // below.
        List studyResultList = localFindClient.findStudies(createSeriesMatch(seriesInstanceUid), 1);
        if (studyResultList.size() == 1) {
            DataModel study = (DataModel) studyResultList.get(0);
            // The series is given first, then its study, when the composite model is built.
            return new WrappedDataModel(new CompositeDataModel(series, study));
        } else {
            throw new IllegalStateException(
                    "Expected to find exactly one study but found: "
                    + studyResultList.size());
        }
    }
}
